package app.regions

import app.data2.loadRegionGroupsWithRegions
import app.data2.DataManager
import app.data2.setRegionSelection
import app.data2.UploadRegionAction
import app.model.api.Device
import app.model.api.Region
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.mvp.BasePresenter
import app.stats.StatisticsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import state.GeneralEvents
import state.RegionChanged
import timber.log.Timber

/**
 * Presenter that sends the chosen region to the backend and, only after the backend accepts it,
 * stores the selection locally.
 */
class RegionUploader(
    val dataManager: DataManager,
    val statsManager: StatisticsManager
) : BasePresenter<RegionsView>() {
    suspend fun uploadRegion(region: Region) {
        // A detached presenter has no view to show loading or results on, so nothing is sent.
        if (!isAttached) {
            return
        }
        withContext(Dispatchers.Main) {
            view?.showRootView()
        }
        // Only the region short code is filled in on the device sent to the backend.
        val device = Device()
        device.region = region.shortCut

        //backend
        val result = dataManager.runWithContext { UploadRegionAction(device, dataManager)() }

        //database
        if (result is SuccessResult) {
            Timber.d("sentRegionToBackend: ${region.shortCut}")
            // The local selection is written only after a backend success, so the database never
            // records a region the backend rejected.
            setRegionSelection(
                region.shortCut,
                dataManager.databaseHelper
            )
            // Posted after the local write has been queued, so listeners are told about the new
            // region.
            GeneralEvents.post(RegionChanged)
        }
        if (result is ErrorResult) {
            val error = result.error
            withContext(Dispatchers.Main) {
                view?.showMessage(error.message ?: "")
            }
        }
        // Runs on success and error alike, so the loading state always ends.
        withContext(Dispatchers.Main) {
            ShowContentJob(this@RegionUploader).execute()
        }
    }

    suspend fun loadRegions() {
        if (isAttached) {
            withContext(Dispatchers.Main) {
                view?.showRootView()
            }

            val regions = dataManager.databaseHelper.loadRegionGroupsWithRegions()

            withContext(Dispatchers.Main) {
                RegionsLoadedJob(regions, this@RegionUploader).execute()
            }
        }
    }
}
