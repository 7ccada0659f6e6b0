package app.data2

/**
 * Passes the voucher code straight to the API repository and returns its untyped result.
 */
suspend fun DataManager.consumeVoucher(voucherCode : String): Any =
    apiService.consumeVoucher(voucherCode)
