/*
 * Applies a loaded region list to whichever view the uploader has attached. Other pages receive
 * hideRegions or showRegions. The region screen gets its selected region restored, its list bound
 * through the presenter, a confirm listener, and focus on the button. Every branch that has a view
 * calls hideRootView to end the loading.
 */
package app.regions

import android.view.View
import androidx.recyclerview.widget.SimpleItemAnimator
import app.model.api.RegionGroup2
import app.mvp.BaseFragment
import timber.log.Timber

class RegionsLoadedJob(
    private val regions: List<RegionGroup2>,
    private val presenter: RegionUploader
) {
    fun execute() = regions.run {
        // A page other than the region screen (the onboarding's) takes the regions as callbacks.
        val page = presenter.view
        if (page != null && page !is RegionsFragment) {
            if (isEmpty()) page.hideRegions()
            else page.showRegions(regions, regions.flatMap { it.regions.orEmpty() }.lastOrNull { it.isSelected }?.shortCut)
            page.hideRootView()
            return@run
        }
        if (isEmpty()) {
            presenter.view?.let {
                (it as RegionsFragment).binding!!.recycler.visibility =
                    View.INVISIBLE
            }
            (presenter.view as BaseFragment?)?.hideRootView()
        } else {

            presenter.view?.let { v ->
                val view = v as RegionsFragment
                // If several regions are flagged, the last one wins. loadingState only turns false
                // when a flagged region is found.
                for (g in regions) {
                    for (r in g.regions!!) {
                        if (r.isSelected) {
                            view.selectedRegion = r
                            view.loadingState.value = false
                            Timber.d("onRegionsLoaded -> setSelectedRegion -> region: ${view.selectedRegion}")
                        }
                    }

                }

                val viewPresenter = view.regionsFragmentPresenter
                val itemList = view.binding!!.recycler
                // Turning off change animations stops notifyItemChanged in RegionClickListener
                // from cross-fading rows. The key passed on is null if no region was flagged.
                val key = view.selectedRegion?.shortCut

                (itemList.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

                (viewPresenter.view as BaseFragment?)?.hideRootView()

                viewPresenter.bindRegions(itemList, regions, key)

                view.binding!!.button.setOnClickListener(
                    RegionConfirmListener(
                        view
                    )
                )

                view.binding!!.button.requestFocus()

                // An unstarted fragment keeps the list invisible, as set in onViewCreated.
                if (view.isStarted) {
                    view.binding!!.recycler.visibility = View.VISIBLE
                }
            }

            (presenter.view as BaseFragment?)?.hideRootView()

        }
    }
}
