package app.data2

import app.data.DatabaseQueryFunction
import app.log.AppLog

/**
 * Loads all bookmarks from the database.
 */
class AllBookmarksLoader(private val database: RoomDaoProvider) {

    /**
     * Queries the Room database for all stored bookmarks
     * via [AppLog.executeInDatabase].
     *
     * @return a [List] of [Bookmark] objects.
     */
    suspend operator fun invoke() = run {
        // The lambda receives the database and picks its own DAO. This makes the query independent
        // of the issue- or page-specific constructors.
        val query = DatabaseQueryFunction {
            val dao = it.bookmarkDao()
            dao.getAllBookmarks()
        }

        // Unlike the other loaders, this one writes no log line before it queries.
        AppLog.executeInDatabase(
            database = database.bookmarkDao.db,
            query = query,
            isLocal = true,
        )
    }

}
