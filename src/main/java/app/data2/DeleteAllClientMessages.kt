/*
 * Calls the client messages DAO's delete-all operation, with no logging.
 */
package app.data2

suspend fun deleteAllClientMessages(database: RoomDaoProvider) {
    database.clientMessagesDao.deleteAllClientMessages()
}
