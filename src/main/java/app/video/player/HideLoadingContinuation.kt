package app.video.player

import android.view.View
import android.widget.LinearLayout
import at.apa.pdfwlclient.ui.video.WebVideoActivity
import kotlinx.coroutines.delay

/**
 * Hides the web video loading overlay after a fixed wait.
 */
class HideLoadingContinuation(private val webActivity: WebVideoActivity) {
    suspend fun hideLoading() {
        // Keep the layout visible for five seconds before hiding it
        delay(5000)
        (webActivity.binding.loadingLayout as LinearLayout).visibility = View.INVISIBLE
    }
}
