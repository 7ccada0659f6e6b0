/*
 * Room entity for one section of an issue, keyed by id together with owningIssueId. Its composite
 * foreign key to SubIssue deletes the section when that SubIssue row is deleted.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

@Entity(primaryKeys = ["id", "owningIssueId"],
    foreignKeys = [ForeignKey(
        entity = SubIssue::class,
        parentColumns = ["id", "owningIssueId"],
        childColumns = ["subIssueId", "owningIssueId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["subIssueId", "owningIssueId"])])
data class Section (
    var id: String,
    var owningIssueId: String,
    var title: String?,
    var sectionXml: String?,
    var urlOfSectionZip: String?,
    var bytesOfSectionZip: Int = 0,
    var directory: String?,
    var isComplete: Boolean? = false,
    var subIssueId: String,
){
    /**
     * This list is not persisted, so a section loaded by Room starts with it empty.
     */
    @Ignore
    var newsItemList: List<NewsItem> = emptyList()

    /**
     * Builds a section with empty ids and no stored details that holds only news items. A null
     * list becomes empty.
     */
    @Ignore
    constructor(newsItemList: List<NewsItem>?) : this("", "",
        null, null, null, 0, null, false, "") {
        this.newsItemList = newsItemList ?: emptyList()
    }
}
