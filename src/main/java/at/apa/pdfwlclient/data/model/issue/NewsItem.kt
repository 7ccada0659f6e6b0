/*
 * Describes one news item of an issue as a Room table row, keyed by id together with owningIssueId
 * and ownerId, so the same id can recur across issues and owners. Its foreign keys tie the row to
 * a Page and a Section, each matched on that row's id plus owningIssueId. The secondary
 * constructor builds an item from article fields alone, and the add-on list lives only in memory.
 */
package at.apa.pdfwlclient.data.model.issue

import app.article2.AddOn
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/**
 * Deleting a Page or Section deletes its items through CASCADE. SQLite skips the check while
 * pageId or sectionId is null. The indices cover the child columns that the foreign keys use.
 */
@Entity(
    primaryKeys = ["id", "owningIssueId", "ownerId"],
    foreignKeys = [
        ForeignKey(
            childColumns = ["pageId", "owningIssueId"],
            entity = Page::class,
            onDelete = ForeignKey.CASCADE,
            parentColumns = ["id", "owningIssueId"]
        ),
        ForeignKey(
            childColumns = ["sectionId", "owningIssueId"],
            entity = Section::class,
            onDelete = ForeignKey.CASCADE,
            parentColumns = ["id", "owningIssueId"]
        )
    ],
    indices = [
        Index(value = ["pageId", "owningIssueId"]),
        Index(value = ["sectionId", "owningIssueId"])
    ]
)
data class NewsItem(
    var id: String,
    var owningIssueId: String,
    var ownerId: String,
    var toolbartag: String?,
    var customKey: String?,
    var html: String?,
    var mail: String?,
    var text: String?,
    var title: String?,
    var sharinglink: String?,
    var pageNumber: String?,
    var lead: String?,
    var level: Int?,
    var directory: String?,
    var isBookmarked: Boolean,
    var textChars: Int?,
    var sectionId: String?,
    var pageId: String?,
    var isParsedFromSectionXml: Boolean?,
) {
    /**
     * Sets directory, sectionId and isParsedFromSectionXml to null and isBookmarked to false. It
     * leaves the issue and owner ids empty.
     */
    constructor(
        id: String,
        toolbartag: String?,
        level: Int?,
        customKey: String?,
        html: String?,
        mail: String?,
        text: String?,
        title: String?,
        sharinglink: String?,
        pageId: String?,
        pageNumber: String?,
        textChars: Int?,
        lead: String?,
        addOnList: List<AddOn>?
    ): this(
        id = id,
        owningIssueId = "",
        ownerId = "",
        toolbartag = toolbartag,
        customKey = customKey,
        html = html,
        mail = mail,
        text = text,
        title = title,
        sharinglink = sharinglink,
        pageNumber = pageNumber,
        lead = lead,
        level = level,
        directory = null,
        isBookmarked = false,
        textChars = textChars,
        sectionId = null,
        pageId = pageId,
        isParsedFromSectionXml = null
    ) {
        // A null argument becomes an empty list, so addOnList is never null.
        this.addOnList = addOnList ?: emptyList()
    }

    /**
     * Room does not store this field, so items read back from the database start with an empty
     * list.
     */
    @Ignore
    var addOnList: List<AddOn> = emptyList()
}
