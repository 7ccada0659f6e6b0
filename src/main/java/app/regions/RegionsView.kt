/*
 * The first three methods are required. The region methods default to doing nothing, so an
 * implementer may ignore them.
 */
package app.regions

import app.model.api.RegionGroup2

/**
 * The region screen as RegionUploader drives it (app.mvp.BaseFragment implements the first three).
 * The jobs drive the region screen's own fragment (RegionsFragment) directly; another page that
 * shows the regions (the onboarding's) takes them and the selection as callbacks.
 */
interface RegionsView {
    /** Shows the loading overlay. */
    fun showRootView()

    fun hideRootView()

    fun showMessage(message: String)

    /** The loaded region groups and the short code of the selected region (null: none). */
    fun showRegions(list: List<RegionGroup2>, selectedRegion: String?) {}

    fun hideRegions() {}

    /**
     * Called with the short code of the region chosen.
     */
    fun onRegionSelected(selectedRegion: String) {}
}
