package app.data2

import app.ipc.AppLogger

suspend fun getShelfMinDate(dataManager: DataManager, shelfId: Int): String? {
    AppLogger.debug("DataManager -> getShelfMinDate")
    // The value comes from the network API, not the local database. It may be null.
    return dataManager.apiService.fetchShelfMinDate(shelfId)
}
