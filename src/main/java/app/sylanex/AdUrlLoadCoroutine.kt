/*
 * Looks up the region URL for an ad page's URL through the activity's helper, logs it with the
 * issue and slot position, then loads it into the ad web view.
 */
package app.sylanex

import app.util.UrlHelper
import app.model.api.PdfAdPage
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import timber.log.Timber

internal suspend fun loadAdUrl(
    activity: PDFReaderActivity,
    adPage: PdfAdPage,
    position: Int,
    webView: AdWebView
) {
    val urlHelper: UrlHelper = activity.urlHelper
    val url =
        urlHelper.getRegionUrl(adPage.url)
    Timber.d("PDF (${activity.issueId}) -> SylaNex -> adUrl for $position: url=$url")
    webView.loadUrl(url)
}
