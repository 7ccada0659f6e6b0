package app.data2

import app.article2.IssueSection
import app.ui4.TransactionBlock
import at.apa.pdfwlclient.data.local.room.MpsRoomDb

/**
 * Executes a database transaction block to load sections for an issue.
 */
suspend fun RoomDaoProvider.loadSectionsTransaction(issue: IssueSection) {
    val database: MpsRoomDb = database
    // Loading the list and saving the section run inside one transaction block on this database.
    ArgumentsUtil.withTransaction(database, TransactionBlock(database, { loadSectionsForIssue2(issue) }, null))
}
