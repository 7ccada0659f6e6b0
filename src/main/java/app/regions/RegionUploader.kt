/*
 * Presenter for the region screen: it loads region groups from the database and binds them to a
 * RecyclerView with the saved region marked. It also sends a newly chosen region to the backend,
 * storing it locally and posting RegionChanged only when the backend succeeds. The suspending
 * methods do their data work on the calling coroutine and switch to Dispatchers.Main for every
 * view call; both return early when no view is attached.
 */
package app.regions

import app.data2.loadRegionGroupsWithRegions
import app.data2.DataManager
import app.data2.setRegionSelection
import app.data2.UploadRegionAction
import app.model.api.Device
import app.model.api.Region
import app.model.api.RegionGroup2
import androidx.recyclerview.widget.RecyclerView
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.mvp.BasePresenter
import app.stats.StatisticsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import state.GeneralEvents
import state.RegionChanged
import timber.log.Timber

class RegionUploader(
    val dataManager: DataManager,
    val statsManager: StatisticsManager
) : BasePresenter<RegionsView>() {
    suspend fun uploadRegion(region: Region) {
        // With no view attached, nothing is shown or sent.
        if (!isAttached) {
            return
        }
        withContext(Dispatchers.Main) {
            view?.showRootView()
        }
        val device = Device()
        device.region = region.shortCut

        //backend
        val result = dataManager.runWithContext { UploadRegionAction(device, dataManager)() }

        //database
        if (result is SuccessResult) {
            Timber.d("sentRegionToBackend: ${region.shortCut}")
            // This only runs after the backend accepted the region, so a rejected upload leaves
            // the local selection unchanged.
            setRegionSelection(
                region.shortCut,
                dataManager.databaseHelper
            )
            GeneralEvents.post(RegionChanged)
        }
        if (result is ErrorResult) {
            val error = result.error
            withContext(Dispatchers.Main) {
                // An error without a message shows an empty string.
                view?.showMessage(error.message ?: "")
            }
        }
        withContext(Dispatchers.Main) {
            // Runs after success and error alike, so the content view comes back in either case.
            ShowContentJob(this@RegionUploader).execute()
        }
    }

    /**
     * Fills the list with the region groups, the selected region marked, and scrolls to its group.
     */
    fun bindRegions(itemList: RecyclerView, regions: List<RegionGroup2>, selectedRegion: String?) {
        val adapter = RegionsAdapter(this).apply {

            groups = regions
            selectedShortCut = selectedRegion
            var position = 0
            // position counts groups, not regions: if the selected region is in the third group,
            // selectedPosition becomes 2. The break leaves only the inner loop, and position still
            // increments. With no match, selectedPosition keeps the adapter's own starting value.
            for (g in groups!!) {
                val group = g.group
                for (r in g.regions!!) {
                    if (r.shortCut == selectedShortCut) {
                        r.isSelected = true
                        // The group holding the selected region is enabled.
                        group!!.enabled = true
                        selectedPosition = position
                        break
                    }
                }
                position++
            }


        }

        itemList.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(itemList.context)

        itemList.adapter = adapter

        itemList.setHasFixedSize(true)
        // Scrolls to the group row that holds the selected region.
        itemList.scrollToPosition(adapter.selectedPosition)
    }

    suspend fun loadRegions() {
        if (isAttached) {
            withContext(Dispatchers.Main) {
                view?.showRootView()
            }

            // The database read runs outside Dispatchers.Main; only the view work switches over.
            val regions = dataManager.databaseHelper.loadRegionGroupsWithRegions()

            withContext(Dispatchers.Main) {
                RegionsLoadedJob(regions, this@RegionUploader).execute()
            }
        }
    }
}
