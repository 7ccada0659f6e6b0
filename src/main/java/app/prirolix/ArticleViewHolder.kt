/*
 * Holds one article page's web view and its fallback label, both looked up with requireViewById,
 * which throws if the layout lacks either id. On creation it registers the shared JavaScript
 * interface under its own interfaceName and sets the shared web view client, so every page created
 * by the adapter is set up the same way.
 */
package app.prirolix

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.webview.ArticleReaderWebView
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import ui.articlereader.ArticleReaderWebViewClient

class ArticleViewHolder(
    adapter: ArticleAdapter,
    view: View,
    customWebViewClient: ArticleReaderWebViewClient,
    synchronousJavascriptInterface: SynchronousJavascriptInterface
) : RecyclerView.ViewHolder(view) {

    val webView: ArticleReaderWebView = view.requireViewById(R.id.article_reader_webview)
    val label: TextView = view.requireViewById(R.id.textViewLabel)

    init {
        webView.addJavascriptInterface(synchronousJavascriptInterface, synchronousJavascriptInterface.interfaceName)
        webView.webViewClient = customWebViewClient
    }


}
