package app.data2

import androidx.room.withTransaction
import app.article2.IssueDetail
import at.apa.pdfwlclient.data.local.room.MpsRoomDb

/**
 * Executes a database transaction block to save a section with its news items.
 */
suspend fun RoomDaoProvider.loadSectionsTransaction(issue: IssueDetail) {
    val database: MpsRoomDb = database
    // Loading the bookmarks and saving the section run inside one transaction block on this database.
    database.withTransaction { loadSectionsForIssue2(issue) }
}
