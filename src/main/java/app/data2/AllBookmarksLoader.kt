package app.data2

/**
 * Loads all bookmarks from the database.
 */
class AllBookmarksLoader(private val database: RoomDaoProvider) {

    /**
     * Queries the Room database for all stored bookmarks
     * through the bookmark DAO.
     *
     * @return a [List] of [Bookmark] objects.
     */
    suspend operator fun invoke() = run {
        // Unlike the other loaders, this one writes no log line before it queries.
        database.bookmarkDao.getAllBookmarks()
    }

}
