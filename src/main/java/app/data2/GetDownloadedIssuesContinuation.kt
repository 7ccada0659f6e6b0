package app.data2

import app.model.api.Voucher

suspend fun getAllVouchersForDevice(dataManager: DataManager): List<Voucher> {
    // The device's vouchers (validOnly always false).
    return dataManager.apiService.getAllVouchersForDevice(false)
}
