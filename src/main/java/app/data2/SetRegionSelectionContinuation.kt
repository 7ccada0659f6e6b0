package app.data2

import app.ipc.AppLogger

suspend fun setRegionSelection(regionId: String, dataManager: RoomDaoProvider) {
    AppLogger.info("DB -> setRegionSelection ($regionId)")
    // The old selection is cleared first, so only one region stays selected afterwards.
    dataManager.pageDao.clearRegionSelection()
    dataManager.pageDao.setRegionSelection(regionId)
}
