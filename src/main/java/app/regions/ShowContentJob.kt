package app.regions

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the list and confirm button again after the upload; does nothing if no view is attached.
 */
class ShowContentJob(
    private val presenter: RegionUploader
) {
    fun execute() = presenter.view?.let { view ->
        val fragment = view as RegionsFragment
        fragment.hideRootView()
        (fragment.binding!!.recycler as RecyclerView).visibility = View.VISIBLE
        (fragment.binding!!.button as Button).visibility = View.VISIBLE
    }
}
