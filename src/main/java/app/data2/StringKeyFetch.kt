package app.data2

/**
 * Consumes the voucher with this code for the issue with this id (the auth view's voucher link).
 */
suspend fun consumeVoucherForIssue(dataManager: DataManager, voucherCode: String, issueId: String): Any? {
    return dataManager.apiService.consumeVoucherForIssue(voucherCode, issueId)
}
