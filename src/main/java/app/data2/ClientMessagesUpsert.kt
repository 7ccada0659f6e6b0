package app.data2

import app.util.logDebug

/**
 * Passes the whole list to the DAO in one call, so every message is written together.
 */
suspend fun clientMessagesUpsert(database: RoomDaoProvider, messages: List<Any>) {
    logDebug(logger, "DB -> insertOrUpdateClientMessages")
    database.clientMessagesDao.insertOrUpdateClientMessages(messages)
}
