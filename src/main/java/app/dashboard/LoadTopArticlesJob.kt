/*
 * Reloads the top articles each time the app state flow emits; execute suspends for as long as
 * collection runs.
 */
package app.dashboard

import app.state.AppStateHolder
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle

class LoadTopArticlesJob(
    private val article: WidgetViewTopArticle,
) {
    suspend fun execute() {
        AppStateHolder.stateUpdateFlow.collect {
            article.loadTopArticles()
        }
    }
}
