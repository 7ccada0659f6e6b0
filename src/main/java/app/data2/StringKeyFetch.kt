package app.data2

/**
 * Returns whatever the API service yields for this key and value, possibly null.
 */
suspend fun stringKeyFetch(dataManager: DataManager, key: String, value: String): Any? {
    return dataManager.apiService.consumeVoucherForIssue(key, value)
}
