package app.regions

import A5.StatisticsManager
import E5.BasePresenter
import app.data2.DataManager
import app.data2.RegionsLoader
import app.data2.SetRegionSelectionTransaction
import app.data2.UploadRegionAction
import app.model.api.Device
import app.model.api.Region
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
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
) : BasePresenter(0) {
    suspend fun uploadRegion(region: Region) {
        // A detached presenter has no view to show loading or results on, so nothing is sent.
        if (!isAttached()) {
            return
        }
        withContext(Dispatchers.Main) {
            mediator?.showLoading()
        }
        // Only the region short code is filled in on the device sent to the backend.
        val device = Device()
        device.region = region.shortCut

        //backend
        val result = dataManager.runWithContext(UploadRegionAction(device, dataManager))

        //database
        if (result is SuccessResult) {
            Timber.d("sentRegionToBackend: ${region.shortCut}")
            // The local selection is written only after a backend success, so the database never
            // records a region the backend rejected.
            dataManager.databaseHelper.runInBackground(
                SetRegionSelectionTransaction(
                    null,
                    dataManager.databaseHelper,
                    region.shortCut
                )
            )
            // Posted after the local write has been queued, so listeners are told about the new
            // region.
            GeneralEvents.post(RegionChanged)
        }
        if (result is ErrorResult) {
            val error = result.error
            withContext(Dispatchers.Main) {
                statsManager.showErrorStatistics(error)
            }
        }
        // Runs on success and error alike, so the loading state always ends.
        withContext(Dispatchers.Main) {
            mediator?.showProgress()
        }
    }

    suspend fun loadRegions() {
        if (isAttached()) {
            withContext(Dispatchers.Main) {
                mediator?.showLoading()
            }

            // A null result from the loader is passed on to showRegions unchanged.
            val regions = dataManager.databaseHelper.runInBackground(
                RegionsLoader(dataManager.databaseHelper)
            ) as List<Region>?

            withContext(Dispatchers.Main) {
                showRegions(regions)
            }
        }
    }
}
