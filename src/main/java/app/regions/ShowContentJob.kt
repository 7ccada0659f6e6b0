package app.regions

import android.view.View

/**
 * Ends the loading after the upload and shows the region screen's list and confirm button again;
 * does nothing if no view is attached.
 */
class ShowContentJob(
    private val presenter: RegionUploader
) {
    fun execute() = presenter.view?.let { view ->
        view.hideRootView()
        val fragment = view as? RegionsFragment ?: return@let
        fragment.binding!!.recycler.visibility = View.VISIBLE
        fragment.binding!!.button.visibility = View.VISIBLE
    }
}
