/*
 * Shows each news item of an issue as a page whose web view loads the article's downloaded HTML
 * file. The URL carries query parameters for client, device, locale, font size, dark mode and
 * offline state, followed by the consent string from urlHelper. visibleWebViews tracks bound pages
 * by tag: a page is added on bind when its file exists and removed on recycle. When the file is
 * missing, the page shows its label instead of loading anything.
 */
package app.prirolix

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber
import app.privacy.PrivacyManager
import app.news.NewsItemWithSection as NewsItemWrapper
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.util.DeviceHelper
import app.util.FileUtil
import app.util.UrlHelper
import app.util.logDebug
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.webview.ArticleReaderWebView
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import ui.articlereader.ArticleReaderWebViewClient
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

class ArticleAdapter(
    val issueId: String,
    val assetsHelper: AssetsHelper,
    val preferenceStore: PreferenceStore,
    val deviceHelper: DeviceHelper,
    val fileUtil: FileUtil,
    val privacyManager: PrivacyManager,
    val urlHelper: UrlHelper,
    val webViewClient: ArticleReaderWebViewClient,
    val javascriptInterface: SynchronousJavascriptInterface,
    val callback: () -> Boolean
) : RecyclerView.Adapter<ArticleViewHolder>() {

    /**
     * getItemCount and onBindViewHolder both read this list, so each position indexes straight
     * into it.
     */
    var items: List<NewsItemWrapper> = listOf()
    /**
     * Keys are the web view tags; values are weak references, so this map does not keep recycled
     * web views from being garbage-collected.
     */
    val visibleWebViews = mutableMapOf<Any?, WeakReference<ArticleReaderWebView>>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        val label = holder.label
        val webView = holder.webView

        // Hidden at the start of every bind, even when the holder is reused for a different
        // article.
        webView.visibility = View.INVISIBLE
        // The tag comes from the position, so position 3 gives "ArticleAdapterView-3"; binding the
        // same position again replaces its visibleWebViews entry.
        webView.tag = "ArticleAdapterView-$position"
        Timber.d("ArticleReader ($issueId) -> onBindViewHolder: %s", webView.tag)

        if (preferenceStore.isArticleReaderDarkMode()) {
            webView.setBackgroundColor(webView.context.getColor(R.color.black))
            label.setTextColor(label.context.getColor(R.color.article_label_dark))
        } else {
            webView.setBackgroundColor(webView.context.getColor(R.color.article_background_light))
            label.setTextColor(label.context.getColor(R.color.article_label_light))
        }


        val newsItem = items[position].newsItem
        // Built from the item's own owningIssueId rather than the adapter's issueId, then its
        // directory, then its html file name, joined with the platform separator.
        val htmlFile = File("${fileUtil.getIssuesDownloadDir(newsItem.owningIssueId)}${File.separator}${newsItem.directory}${File.separator}${newsItem.html}")
        Timber.d("ArticleReader ($issueId) -> Directory of NewsItem: %s", htmlFile.absolutePath)
        val url = if (htmlFile.exists()) "file:///" + htmlFile.absolutePath else null

        if (url != null) {

            // Only pages with an existing file are registered; pages showing the label never enter
            // the map.
            visibleWebViews.put(webView.tag, WeakReference(webView))
            Timber.d("ArticleReader ($issueId) -> Adapter -> onBindViewHolder visibleWebViews=${visibleWebViews.map { it.key }}")

            // Encoded because the value contains slashes, which Uri.encode turns into %2F.
            val clientVersion = urlEncode("SampleNews_Android/8100/8100")
            val deviceType = deviceHelper.deviceType
            val deviceLocale = urlEncode(Locale.getDefault().toString())
            // Read straight from the preferences under this key, 100 when nothing is stored.
            val fontSize = preferenceStore.prefs.getInt("HTMLREADER_CURRENT_TEXT_SIZE", 100)
            val darkmode = preferenceStore.isArticleReaderDarkMode()

            // the page expects 1/0 rather than true/false
            val offline = if (callback.invoke()) 1 else 0
            val urlWithParams =
                "$url?clientVersion=$clientVersion&deviceType=$deviceType&deviceLocale=$deviceLocale&currentFontSize=$fontSize&dark=$darkmode&offline=$offline"
            val sb = StringBuilder(urlWithParams)
            // The consent string is appended after the query parameters, in whatever form
            // urlHelper writes it.
            urlHelper.appendConsentString(sb)
            val url = sb.toString()
            Timber.i("ArticleReader ($issueId) -> loadUrl: ${webView.tag}, $url")

            webView.loadUrl(url)
            // The label is hidden only once a load has started; the else branch shows it for a
            // missing file.
            label.visibility = View.GONE
        } else {
            label.visibility = View.VISIBLE
        }
    }

    private fun urlEncode(string: String): String {
        return Uri.encode(string)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_article, parent, false)
        // Every holder gets the same client and interface instances, which the holder registers on
        // its own web view.
        return ArticleViewHolder(this, itemView, webViewClient, javascriptInterface)
    }

    override fun onViewRecycled(holder: ArticleViewHolder) {
        val webView = holder.webView

        // The entry is removed by tag before the base call, so a recycled web view no longer
        // counts as visible.
        visibleWebViews.remove(webView.tag)
        Timber.d("ArticleReader ($issueId) -> Adapter -> onViewRecycled(tag: ${webView.tag}, visibleWebViews=${visibleWebViews.map { it.key }}")
        super.onViewRecycled(holder)
    }

}
