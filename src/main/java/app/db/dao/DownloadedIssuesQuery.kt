package app.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import app.db.Converters
import app.model.api.IssueResponse
import app.model.api.MutationResponse

/**
 * The issues stored on the device (the my-issues page): every issue row not marked for deletion
 * (a download writes its row when it has parsed the issue XML, so downloading issues are among
 * them), with the name, date, thumbnail and mutation of its main sub issue (the one with the
 * issue's id, else the first stored), newest issue date first.
 */
suspend fun loadDownloadedIssues(db: RoomDatabase): List<IssueResponse> =
    performSuspending(db, true, false) { connection ->
        connection.prepare(
            "SELECT i.id, i.isReadable, i.banderoleUrl, i.statsId, i.newsItemCount, i.pageCount, i.hasArticleTiles, i.saveDate, " +
                "s.issueName, s.mutationName, s.mutationShortcut, s.issueDate, s.thumbnailUrl, s.contentType, s.directory, " +
                "(SELECT COUNT(*) FROM SubIssue WHERE owningIssueId = i.id) AS subIssueCount " +
                "FROM Issue i JOIN SubIssue s ON s.owningIssueId = i.id AND s.rowid = " +
                "(SELECT rowid FROM SubIssue WHERE owningIssueId = i.id ORDER BY id = i.id DESC, rowid LIMIT 1) " +
                "WHERE i.markedForDeletion = ? ORDER BY s.issueDate DESC"
        ).use { stmt ->
            stmt.bindLong(1, 0L)
            fun text(i: Int): String? = if (stmt.isNull(i)) null else stmt.getText(i)
            fun long(i: Int): Long? = if (stmt.isNull(i)) null else stmt.getLong(i)
            val result = ArrayList<IssueResponse>()
            while (stmt.step()) {
                result.add(
                    IssueResponse(
                        issueId = stmt.getText(0),
                        issueDate = Converters.toLocalDate(long(11) ?: long(7) ?: 0L),
                        issueName = text(8).orEmpty(),
                        firstPageThumbUrl = text(12).orEmpty(),
                        mutation = MutationResponse(name = text(9).orEmpty(), shortcut = text(10).orEmpty()),
                        banderoleUrl = text(2),
                        contentTypes = text(13)?.let { listOf(it) },
                        hasSubIssues = stmt.getLong(15) > 1,
                        issueDirectory = text(14),
                        newsItemCount = long(4)?.toInt(),
                        pageCount = long(5)?.toInt(),
                        statsId = text(3),
                        hasArticleTiles = long(6) == 1L,
                        isReadable = stmt.getLong(1) != 0L,
                    )
                )
            }
            result
        }
    }
