package app.data2

import androidx.room.withTransaction
import app.article2.AudioTag
import at.apa.pdfwlclient.data.local.room.MpsRoomDb

/**
 * Runs [SavePublicationContinuation] for the given page inside a DB transaction.
 */
suspend fun RoomDaoProvider.syncIssueTransaction(issue: AudioTag) {
    // The transaction block and the save both use the same database instance taken from this
    // provider.
    val database: MpsRoomDb = database
    database.withTransaction { SavePublicationContinuation(this, issue)() }
}
