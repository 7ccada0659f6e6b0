/*
 * Keeps ad web views from following links themselves: each requested URL goes to the activity's
 * external opener, and an ad-page statistic is sent from that opener's callback.
 */
package app.sylanex

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.model.api.PdfAdPage
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import app.stats.StatsWrapperMpsAdPage
import timber.log.Timber

class AdWebViewClient(
    private val activity: PDFReaderActivity,
    private val adPage: PdfAdPage
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.getUrl().toString()

        Timber.d("PDF -> SylaNex -> shouldOverrideUrlLoading, url=$url")

        activity.urlHelper.openExternalUrl(activity, url) {
            // With no stats id, the page id is the campaign id and sorted page index joined by an
            // underscore, e.g. campaign 7 at index 3 gives "7_3".
            activity.statsManager.sendStatistic(
                StatsWrapperMpsAdPage(
                    issueId = activity.issueId,
                    pageId = adPage.statsId ?: "${adPage.campaignId}_${adPage.pageIndexAfterSorting}",
                    contentType = adPage.contentType,
                    statsId = adPage.statsId,
                    url = url
                )
            )
        }

        // Returning true marks the load as handled, so the ad page stays shown in the web view.
        return true
    }
}
