package app.data2

/**
 * Fetches all entries of [clientMessagesDao] that are stored in database.
 */
suspend fun RoomDaoProvider.loadArchive() = clientMessagesDao.loadAll()
