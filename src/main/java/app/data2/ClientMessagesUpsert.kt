/*
 * Writes a list of client messages to the database in one insert-or-update call.
 */
package app.data2

import app.model.api.ClientMessage
import timber.log.Timber

suspend fun clientMessagesUpsert(database: RoomDaoProvider, messages: List<ClientMessage>) {
    Timber.d("DB -> insertOrUpdateClientMessages")
    database.clientMessagesDao.insertOrUpdateClientMessages(messages)
}
