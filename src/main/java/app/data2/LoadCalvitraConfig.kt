package app.data2

/**
 * Runs a read-only query on the config DAO.
 */
suspend fun RoomDaoProvider.getCalvitraRowConfigList(): List<app.push.BookmarkItem>? {
    val dao = configDao
    // The result may be null, so callers must handle a missing list.
    return AppLog.runInTransaction(dao.database, DispatchLambda(23, dao), true, false)
}
