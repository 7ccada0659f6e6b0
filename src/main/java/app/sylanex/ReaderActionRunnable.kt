package app.sylanex

import android.view.View
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import com.radaee.reader.PDFGLLayoutView
import timber.log.Timber

/**
 * Runs one of the reader's UI actions, selected by [action].
 */
class ReaderActionRunnable constructor(
    private val activity: PDFReaderActivity,
    private val action: Int,
) : Runnable {
    override fun run() {
        // Any action other than 0 or 1 hides the progress view.
        when (action) {
            // Publish the zoom state after a zoom ended
            0 -> {
                Timber.d("PDF (${activity.issueId}) -> OnPDFZoomEnd zoomOnDoubleClick isCurrentlyZoomed=${activity.binding.pdfGlLayout.isCurrentlyZoomed}")
                // The cast assumes the reader's pdfView is a PDFGLLayoutView; any other view type
                // throws here.
                activity.loadingState.value = activity.binding.pdfGlLayout.isCurrentlyZoomed
            }

            // Hide the ad layout
            1 -> {
                activity.setAdLayoutVisible(false)
            }

            // Hide the progress view
            else -> {
                activity.hideProgress()
            }
        }
    }
}
