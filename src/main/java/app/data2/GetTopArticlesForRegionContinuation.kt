package app.data2

import app.ipc.AppLogger

suspend fun getTopArticlesForRegion(dataManager: DataManager): TopArticlesWrapper {
    AppLogger.debug("DataManager -> getTopArticlesForRegion")
    // This takes no region argument and goes straight to the network API.
    return dataManager.apiService.fetchTopArticles()
}
