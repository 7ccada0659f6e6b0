/*
 * Reads the saved progress for a guid with a read-only performSuspending query. It returns 0 when
 * no PodcastProgress row comes back.
 */
package app.data2

import androidx.room.util.performSuspending
import app.db.dao.IssueQueryTask
import at.apa.pdfwlclient.data.model.PodcastProgress

internal class PodcastProgressReader(
    private val guid: String,
    private val daoHolder: RoomDaoProvider
) {
    suspend fun execute(): Int {
        return (performSuspending(daoHolder.podcastProgressDao.db, true, false, IssueQueryTask(guid, 10)) as PodcastProgress?)?.progress ?: 0
    }
}
