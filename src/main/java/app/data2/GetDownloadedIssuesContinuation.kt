package app.data2

import app.model.api.Voucher

suspend fun getDownloadedIssues(dataManager: DataManager): List<Voucher> {
    // The list comes from the network API, always called with false.
    return dataManager.apiService.getAllVouchersForDevice(false)
}
