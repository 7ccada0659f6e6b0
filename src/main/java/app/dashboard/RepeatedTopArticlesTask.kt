/*
 * Body of the repeated top-articles refresh: logs the call with the widget type, then reloads the
 * articles.
 */
package app.dashboard

import timber.log.Timber
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle

class RepeatedTopArticlesTask(
    private val article: WidgetViewTopArticle,
) {
    suspend fun execute() {
        Timber.i(
            "WidgetViewTopArticle (${article.widget.type}) -> startTopArticlesTaskAfterDelay: " +
                "Repeated task was called",
        )
        article.loadTopArticles()
    }
}
