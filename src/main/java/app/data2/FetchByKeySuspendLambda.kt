package app.data2

/**
 * Passes the key straight to the API repository and returns its untyped result.
 */
suspend fun DataManager.fetchByKey(key : String): Any =
    apiService.consumeVoucher(key)
