package app.regions

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.model.api.RegionGroup2
import app.mvp.BaseFragment
import timber.log.Timber

/**
 * Fills the region list when the loaded groups arrive; for an empty list it only hides the
 * recycler and root view.
 */
class RegionsLoadedJob(
    private val regions: List<RegionGroup2>,
    private val presenter: RegionUploader
) {
    fun execute() = regions.run {
        if (isEmpty()) {
            presenter.view?.let {
                ((it as RegionsFragment).binding!!.recycler as RecyclerView).visibility =
                    View.INVISIBLE
            }
            (presenter.view as BaseFragment?)?.hideRootView()
        } else {

            presenter.view?.let { v ->
                val view = v as RegionsFragment
                // If several regions are flagged as selected, the last one found wins.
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
                val itemList = view.binding!!.recycler as RecyclerView
                val key = view.selectedRegion?.shortCut

                val adapter = RegionsAdapter(viewPresenter).apply {

                    groups = regions
                    selectedShortCut = key
                    // position counts groups, not regions, so selectedPosition is an index of a
                    // group row. Example: a match in the third group gives 2.
                    var position = 0
                    for (g in groups!!) {
                        val group = g.group
                        for (r in g.regions!!) {
                            if (r.shortCut == selectedShortCut) {
                                r.isSelected = true
                                // Enables the group that holds the selected region; groups with no
                                // match are left as they were.
                                group!!.enabled = true
                                selectedPosition = position
                                // Stops after the first match, but only within the current group;
                                // later groups are still searched.
                                break
                            }
                        }
                        position++
                    }


                }

                (itemList.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

                (viewPresenter.view as BaseFragment?)?.hideRootView()

                // The layout manager and adapter must be set before scrollToPosition can take
                // effect.
                itemList.layoutManager =
                    androidx.recyclerview.widget.LinearLayoutManager(itemList.context)

                itemList.adapter = adapter

                itemList.setHasFixedSize(true)
                // With no match, selectedPosition keeps the adapter's default value.
                itemList.scrollToPosition(adapter.selectedPosition)

                (view.binding!!.button as Button).setOnClickListener(
                    RegionConfirmListener(
                        view
                    )
                )

                (view.binding!!.button as Button).requestFocus()

                // The recycler is made visible here only when the fragment's stopped flag is set.
                if (view.isStarted) {
                    (view.binding!!.recycler as RecyclerView).visibility = View.VISIBLE
                }
            }

            (presenter.view as BaseFragment?)?.hideRootView()

        }
    }
}
