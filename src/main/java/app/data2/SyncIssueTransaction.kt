package app.data2

import app.article2.AudioTag
import app.ui4.TransactionBlock
import at.apa.pdfwlclient.data.local.room.MpsRoomDb

/**
 * Runs [SavePublicationContinuation] for the given item inside a DB transaction.
 */
suspend fun RoomDaoProvider.syncIssueTransaction(issue: AudioTag) {
    // The transaction block and the save both use the same database instance taken from this
    // provider.
    val database: MpsRoomDb = database
    ArgumentsUtil.withTransaction(database, TransactionBlock(database, SavePublicationContinuation(this, issue, null), null))
}
