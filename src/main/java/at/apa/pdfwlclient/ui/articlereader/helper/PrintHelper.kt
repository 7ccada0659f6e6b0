/*
 * Creates an off-screen WebView for each print request and loads the URL into it. Once the page
 * finishes loading, the page's print adapter goes to the system PrintManager under a computed job
 * name.
 */
package at.apa.pdfwlclient.ui.articlereader.helper

import android.app.Activity
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient
import app.article2.NewsItem
import timber.log.Timber

/**
 * Prints an article of the article reader (its menu's print row): the article's page is loaded into a web view of its
 * own, which the system's print dialog then prints under the page's title, or else the article's.
 */
class PrintHelper {

    // Held until the page is printed: a web view that nothing references may be collected before it loads.
    var printWebView: WebView? = null
        private set

    fun print(activity: Activity, title: String?, url: String?, newsItem: NewsItem) {
        if (url == null) return
        // The job name is the title if it is non-empty, else the item's title, else its id. For
        // example, a title of "" and a null item title give the item's id.
        val jobName = if (title.isNullOrEmpty()) newsItem.title ?: newsItem.id else title
        Timber.d("ArticleReader (${newsItem.owningIssueId}) -> print: $jobName, $url")
        val webView = WebView(activity)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, loadedUrl: String?) {
                val printManager = activity.getSystemService(PrintManager::class.java)
                // Default print attributes are used, and a null PrintManager means nothing is
                // printed.
                printManager?.print(jobName, view.createPrintDocumentAdapter(jobName), null)
            }
        }
        printWebView = webView
        // Loading starts only after the client is set, so the finished-page event is always
        // delivered to it.
        webView.loadUrl(url)
    }
}
