/*
 * Handles a tap on one region row. It marks that region as the only selected one across the
 * adapter's groups and redraws the old and new rows. It then passes the choice to whichever view
 * the uploader has attached, and always records it as the region user property.
 */
package app.regions

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.model.api.Region
import app.stats.StatsWrapperRegionChange
import kotlinx.coroutines.launch
import timber.log.Timber

class RegionClickListener(
    private val holder: RegionViewHolder,
    private val region: Region,
    private val adapter: RegionsAdapter,
    private val position: Int,
    private val presenter: RegionUploader
) : View.OnClickListener {

    override fun onClick(v: View?) {

        val key = region.shortCut
        // Every region whose shortCut equals the tapped one ends up selected and all others are
        // cleared. A null groups or regions list throws here.
        for (group in holder.adapter.groups!!) {
            for (r in group.regions!!) {
                r.isSelected = false
                if (r.shortCut == key) {
                    r.isSelected = true
                }
            }
        }
        // Both the tapped row and the previously selected row are redrawn. selectedPosition must
        // still hold the old row at this point, so it is reassigned only afterwards.
        adapter.notifyItemChanged(position)
        adapter.notifyItemChanged(adapter.selectedPosition)
        adapter.selectedPosition = position
        presenter.view?.let { view ->
            // A page other than the region screen (the onboarding's) only hears the selection.
            if (view !is RegionsFragment) {
                view.onRegionSelected(key)
                return@let
            }
            val fragment = view
            fragment.selectedRegion = region
            fragment.loadingState.value = false

            Timber.d("setSelectedRegion -> region: ${fragment.selectedRegion}")
            // The upload runs in the fragment's lifecycleScope, so it is cancelled if the fragment
            // is destroyed first.
            fragment.lifecycleScope.launch {
                RegionSelectJob(fragment, region).execute()
            }


            // List and button stay hidden while the upload runs; ShowContentJob makes them visible
            // again.
            fragment.binding!!.recycler.visibility = View.INVISIBLE
            fragment.binding!!.button.visibility = View.INVISIBLE

            fragment.statsManager.sendStatistic(
                StatsWrapperRegionChange(
                    regionShortCut = key
                )
            )
        }

        // This runs even when no view is attached.
        presenter.statsManager.setUserProperty("region", key)


    }
}
