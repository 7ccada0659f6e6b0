/*
 * A Room entity for a sub-issue, keyed by its own id together with the id of the Issue that owns
 * it, so one id may appear under several issues. Its page and section lists are held in memory
 * only and are not stored. The secondary constructor builds an instance without an owner and puts
 * empty strings in owningIssueId, thumbnailUrl and pathOfIssueXml.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import java.time.LocalDate

/**
 * Deleting an Issue cascades to its sub-issues, and the index on owningIssueId keeps lookups by
 * owner fast.
 */
@Entity(
    primaryKeys = ["id", "owningIssueId"],
    foreignKeys = [ForeignKey(
        entity = Issue::class,
        parentColumns = arrayOf("id"),
        childColumns = arrayOf("owningIssueId"),
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["owningIssueId"])]
)
data class SubIssue(
    var id: String,
    var owningIssueId: String,
    var directory: String?,
    var issueName: String?,
    var mutationName: String?,
    var mutationShortcut: String?,
    var contentType: String?,
    var bytesOfAllZips: Long?,
    var issueDate: LocalDate?,
    var thumbnailUrl: String?,
    var pathOfIssueXml: String?
) {
    @Ignore
    var pageList: List<Page> = emptyList()

    @Ignore
    var sectionList: List<Section> = emptyList()

    // An issueName of null or "" falls back to mutationName, so issueName "" with mutationName
    // "Wien" gives "Wien".
    val issueOrMutationName: String?
        get() = if (issueName.isNullOrEmpty()) mutationName else issueName

    // Marked @Ignore so that Room builds rows only through the primary constructor.
    @Ignore
    constructor(
        id: String,
        directory: String?,
        issueName: String?,
        mutationName: String?,
        mutationShortcut: String?,
        contentType: String?,
        bytesOfAllZips: Long?,
        issueDate: LocalDate?,
        pageList: List<Page>?,
        sectionList: List<Section>?
    ) : this(
        id,
        "",
        directory,
        issueName,
        mutationName,
        mutationShortcut,
        contentType,
        bytesOfAllZips,
        issueDate,
        "",
        ""
    ) {
        // A null list becomes an empty list, so pageList and sectionList are never null.
        this.pageList = pageList ?: emptyList()
        this.sectionList = sectionList ?: emptyList()
    }
}
