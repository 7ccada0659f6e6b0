package app.data2

import timber.log.Timber

suspend fun setRegionSelection(regionId: String, dataManager: RoomDaoProvider) {
    Timber.i("DB -> setRegionSelection ($regionId)")
    // The old selection is cleared first, so only one region stays selected afterwards.
    dataManager.pageDao.clearRegionSelection()
    dataManager.pageDao.setRegionSelection(regionId)
}
