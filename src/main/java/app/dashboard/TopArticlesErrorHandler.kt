/*
 * Handles a failed top-articles load: logs the message, hides the progress indicator and updates
 * the empty text.
 */
package app.dashboard

import timber.log.Timber
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle

class TopArticlesErrorHandler(
    private val article: WidgetViewTopArticle,
    private val error: Throwable,
) {
    fun execute() {
        Timber.e("WidgetViewTopArticle (${article.widget.type}) -> TopArticles Response error: ${error.message}")
        article.setProgressVisible(false)
        // Articles from an earlier load stay visible, so the empty text shows only when no adapter
        // exists or it holds none.
        if (article.topArticlesAdapter != null) article.setEmptyTextVisible(article.topArticlesAdapter!!.articles.isEmpty())
        else article.setEmptyTextVisible(true)
    }
}
