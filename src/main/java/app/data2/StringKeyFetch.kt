package app.data2

/**
 * Consumes the voucher with this code for the issue with this id (the auth view's voucher link).
 */
suspend fun stringKeyFetch(dataManager: DataManager, key: String, value: String): Any? {
    return dataManager.apiService.consumeVoucherForIssue(key, value)
}
