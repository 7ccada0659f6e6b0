package app.sylanex

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import android.view.View
import android.widget.RelativeLayout
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import com.radaee.reader.PDFGLLayoutView
import com.radaee.view.GLPage
import app.model.api.PdfAdPage
import timber.log.Timber

/**
 * Creates the web view for an ad and places it over its page.
 */
class AdPageRunnable
/**
 * Initialize the web view.
 *
 * @param pageIndex        The page index.
 * @param ad               The ad to initialize.
 * @param page             The corresponding page.
 * @param applicationWidth The application width.
 */
internal constructor(
    private val activity: PDFReaderActivity,
    private val pageIndex: Int,
    private val ad: PdfAdPage,
    private val page: GLPage,
    private val applicationWidth: Int,
) : Runnable {
    override fun run() {
        Timber.d("PDF (${activity.issueId}) -> SylaNex -> initWebViewAd for $pageIndex, pdfAd=$ad")
        val adPage = page
        val adClient = AdWebViewClient(activity, ad)
        val adView = AdWebView(activity)
        // The sorted page index doubles as the view id and as the key in webViewsByPosition below.
        adView.id = ad.pageIndexAfterSorting

        // Make the view visible
        adView.visibility = View.VISIBLE

        // Set client
        adView.webViewClient = adClient
        // Converts the page's absolute left edge to the current screen; e.g. left 2160, current
        // index 2, width 1080 gives 0.
        val positionX = adPage.GetLeft() - activity.currentIndex * applicationWidth
        Timber.d("PDF (${activity.issueId}) -> SylaNex -> initWebViewAd for $pageIndex, mCurrentIndex=${activity.currentIndex}: positionX=$positionX"
        )
        adView.translationX = positionX.toFloat()
        // Both branches insert at child index 1, so the provider does not change placement.
        if (ad.providerId == "GOOGLE") {
            activity.binding.pdfGlLayout.addView(adView, 1)
        } else {
            activity.binding.pdfGlLayout.addView(adView, 1)
        }

        // Modify layout params
        val layoutParams = adView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = adPage.GetTop()
        // Top and bottom margins both use the page top, centering the ad vertically on the page.
        layoutParams.bottomMargin = adPage.GetTop()
        // When the page is narrower than the screen, the remainder becomes the right margin; e.g.
        // 1080 - 900 gives 180.
        val marginRight = if (applicationWidth > adPage.GetWidth()) {
            applicationWidth - adPage.GetWidth()
        } else {
            (2 * (adPage.GetLeft() - pageIndex * applicationWidth))
        }
        Timber.d("PDF (${activity.issueId}) -> SylaNex -> initWebViewAd for $pageIndex: applicationWidth=$applicationWidth, marginRight=$marginRight, adPage.GetWidth()=${adPage.GetWidth()}, rightMargin=$marginRight, adPage=$adPage"
        )
        layoutParams.rightMargin = marginRight

        // Requires the privacy manager to be initialized
        activity.privacyManager

        // Posted so the task runs after the view is attached and laid out.
        adView.post {
            activity.lifecycleScope.launch { loadAdUrl(activity, ad, pageIndex, adView) }
        }
        // Replaces any earlier view stored under the same sorted index.
        activity.webViewsByPosition.put(ad.pageIndexAfterSorting, adView)
    }
}
