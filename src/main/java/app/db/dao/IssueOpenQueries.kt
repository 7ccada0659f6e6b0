/*
 * Each function gets Room's connection through performSuspending and closes its statement with
 * use: reads run read-only without a transaction, and copyBookmark runs as a write inside one.
 * loadNewsItemPositions and loadBookmarkPositions give the two lists the opener matches.
 * BookmarkPosition keeps id, title and teaser mutable so a match can be written into them, and
 * copyBookmark then stores the result under id, copying the rest from the row at originalId. The
 * EXISTS queries answer yes-or-no checks through firstFlag.
 */
package app.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

// The queries the issue opener and the content loader run (RoomDaoProvider's members of the same
// names call them), on Room's connection as Room's generated DAO code runs them: prepare, bind,
// step. Tables and columns as app.db.Tables declares them.

/**
 * A news item of an issue as the opener matches it to a bookmark: by page id and page number (one
 * per news item: its page's and its section's rows give one, with the values either has).
 */
class NewsItemPosition(
    val id: String,
    val title: String?,
    val teaser: String?,
    val pageId: String?,
    val pagePosition: String?,
)

/**
 * A bookmark as the opener moves it to a news item of a newer version of its issue; originalId is
 * the row it was read from (updateBookmark copies that row under the new id).
 */
class BookmarkPosition(
    val originalId: String,
    var id: String,
    var title: String?,
    var teaser: String?,
    val pageId: String?,
    val pagePosition: String?,
)

private fun SQLiteStatement.textOrNull(index: Int): String? = if (isNull(index)) null else getText(index)

/** Reads the single boolean a "SELECT EXISTS(...)" query returns. */
private fun SQLiteStatement.firstFlag(): Boolean = step() && getLong(0) != 0L

/**
 * GROUP BY id merges a news item's rows from its different owners. MAX skips NULLs, so a page row
 * with pageId p3 and a section row with pageNumber 5 give one position holding both. Where two
 * rows hold different non-null values, the larger text wins.
 */
suspend fun loadNewsItemPositions(db: RoomDatabase, issueId: String): List<NewsItemPosition> =
    performSuspending(db, true, false) { connection ->
        connection.prepare("SELECT id, MAX(title), MAX(lead), MAX(pageId), MAX(pageNumber) FROM NewsItem WHERE owningIssueId = ? GROUP BY id").use { stmt ->
            stmt.bindText(1, issueId)
            val result = ArrayList<NewsItemPosition>()
            while (stmt.step()) {
                result.add(NewsItemPosition(stmt.getText(0), stmt.textOrNull(1), stmt.textOrNull(2), stmt.textOrNull(3), stmt.textOrNull(4)))
            }
            result
        }
    }

/**
 * A null issueId is bound as NULL, and issueId = NULL is never true in SQL, so that case returns
 * an empty list.
 */
suspend fun loadBookmarkPositions(db: RoomDatabase, issueId: String?): List<BookmarkPosition> =
    performSuspending(db, true, false) { connection ->
        connection.prepare("SELECT newsItemId, newsItemName, newsItemLead, pageId, pageNumber FROM Bookmark WHERE issueId = ?").use { stmt ->
            if (issueId == null) stmt.bindNull(1) else stmt.bindText(1, issueId)
            val result = ArrayList<BookmarkPosition>()
            while (stmt.step()) {
                val id = stmt.getText(0)
                // id starts as the row's own id and may be changed later; originalId keeps the row
                // to copy from.
                result.add(BookmarkPosition(id, id, stmt.textOrNull(1), stmt.textOrNull(2), stmt.textOrNull(3), stmt.textOrNull(4)))
            }
            result
        }
    }

/** Writes the bookmark's row under its (new) id, title and teaser; the rest is copied from its original row. */
suspend fun copyBookmark(db: RoomDatabase, bookmark: BookmarkPosition) {
    // INSERT ... SELECT copies nothing when no row has originalId. OR REPLACE overwrites any
    // bookmark already under the new id, and the row under originalId is left as it is. When id
    // equals originalId, only the title and teaser are rewritten.
    performSuspending(db, false, true) { connection ->
        connection.prepare(
            "INSERT OR REPLACE INTO Bookmark (newsItemId, newsItemName, newsItemLead, issueId, issueTitle, issueDate, serverId, " +
                "pageId, pageNumber, pageThumbnailUrl, chapterTitle, addonCount, addonLinkCount, addonSlideshowCount, addonVideoCount) " +
                "SELECT ?, ?, ?, issueId, issueTitle, issueDate, serverId, pageId, pageNumber, pageThumbnailUrl, chapterTitle, " +
                "addonCount, addonLinkCount, addonSlideshowCount, addonVideoCount FROM Bookmark WHERE newsItemId = ?"
        ).use { stmt ->
            stmt.bindText(1, bookmark.id)
            // title is a var property, so Kotlin cannot smart-cast it after the null check, and !!
            // is needed.
            if (bookmark.title == null) stmt.bindNull(2) else stmt.bindText(2, bookmark.title!!)
            if (bookmark.teaser == null) stmt.bindNull(3) else stmt.bindText(3, bookmark.teaser!!)
            stmt.bindText(4, bookmark.originalId)
            stmt.step()
        }
    }
}

suspend fun issueHasNewsItems(db: RoomDatabase, issueId: String): Boolean =
    performSuspending(db, true, false) { connection ->
        connection.prepare("SELECT EXISTS(SELECT 1 FROM NewsItem WHERE owningIssueId = ?)").use { stmt ->
            stmt.bindText(1, issueId)
            stmt.firstFlag()
        }
    }

/**
 * False both for an unknown issue and for an issue whose hasArticleTiles is NULL or 0.
 */
suspend fun issueHasArticleTiles(db: RoomDatabase, issueId: String): Boolean =
    performSuspending(db, true, false) { connection ->
        connection.prepare("SELECT EXISTS(SELECT 1 FROM Issue WHERE id = ? AND hasArticleTiles = 1)").use { stmt ->
            stmt.bindText(1, issueId)
            stmt.firstFlag()
        }
    }

/**
 * The accessible reader shows the sections' news items: it may open when the issue is fully
 * downloaded, or when it has sections and every one of them is complete.
 */
suspend fun accessibleIssueFullyDownloaded(db: RoomDatabase, issueId: String): Boolean =
    performSuspending(db, true, false) { connection ->
        connection.prepare(
            "SELECT EXISTS(SELECT 1 FROM Issue WHERE id = ? AND isFullyDownloaded = 1) " +
                "OR (EXISTS(SELECT 1 FROM Section WHERE owningIssueId = ?) " +
                "AND NOT EXISTS(SELECT 1 FROM Section WHERE owningIssueId = ? AND (isComplete IS NULL OR isComplete = 0)))"
        ).use { stmt ->
            stmt.bindText(1, issueId)
            // All three placeholders get the same issue id. For an issue with isFullyDownloaded 0:
            // sections complete 1 and 1 give true, a single NULL among them gives false, and no
            // sections at all gives false.
            stmt.bindText(2, issueId)
            stmt.bindText(3, issueId)
            stmt.firstFlag()
        }
    }

/** An issue can be deleted when something of it is on the device: its row or its download's content group. */
suspend fun issueDeletable(db: RoomDatabase, issueId: String): Boolean =
    performSuspending(db, true, false) { connection ->
        connection.prepare("SELECT EXISTS(SELECT 1 FROM Issue WHERE id = ?) OR EXISTS(SELECT 1 FROM ContentGroup WHERE groupId = ?)").use { stmt ->
            stmt.bindText(1, issueId)
            // True also for an issue whose row is gone but whose content group remains, and the
            // other way round.
            stmt.bindText(2, issueId)
            stmt.firstFlag()
        }
    }
