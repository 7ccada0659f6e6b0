/*
 * Builds the top-articles pager from a fresh response. It creates the adapter sized to the pager,
 * wires up the dots, progress bar and empty text, starts one app-state listener for reloads, and
 * stamps the last-update time.
 */
package app.dashboard

import android.view.View
import timber.log.Timber
import app.model.api.TopArticlesResponse
import app.util.logDebug
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperFlatView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

class TopArticlesSetup(private val article: WidgetViewTopArticle, private val topArticles: List<TopArticlesResponse>) {
    fun execute() {
        Timber.i("WidgetViewTopArticle (${article.widget.type}) -> topArticlesResponse response: $topArticles")
        Timber.d("WidgetViewTopArticle (${article.widget.type}) -> initAdapter")
        // Pages get 24 dp padding when the widget sits in a flat wrapper and 16 dp otherwise.
        val padding =
            if (article.parent is WidgetWrapperFlatView) article.viewUtil.dpToPx(
                24f
            ) else article.viewUtil.dpToPx(
                16f
            )

        // The pager's width and height are read at this moment, so they are its size at this call;
        // tapping an item opens that article's issue through the widget.
        article.topArticlesAdapter = TopArticlesAdapter(
            article.dateUtil,
            article.binding.main.viewPager.width,
            article.binding.main.viewPager.height,
            padding,
            topArticles,
        ) { _, issue ->
            article.openTopArticlesEditionInIssue(issue)
        }
        article.binding.main.viewPager.adapter = article.topArticlesAdapter
        article.binding.main.dotsIndicator.setAmountOfPages(article.topArticlesAdapter!!.pages.size)
        article.binding.main.progressBar.visibility = View.GONE
        article.setEmptyTextVisible(article.topArticlesAdapter!!.articles.isEmpty())
        // The job is stored under the IssueEvent key so repeated setups keep a single listener;
        // without this check each reload would add another collector and trigger more reloads.
        val eventFlowJob = article.jobs["IssueEvent"]
        if (eventFlowJob == null) {
            article.jobs["IssueEvent"] = CoroutineScope(Dispatchers.Main).launch { LoadTopArticlesJob(article).execute()
            }
        }
        val locale = Locale.getDefault()
        val sdf = SimpleDateFormat("HH:mm", locale)
        val currentTime = sdf.format(System.currentTimeMillis())
        // This overrides the visibility set from the article count above: a non-empty prefix
        // always shows the text with the HH:mm time, e.g. 14:05, and an empty one hides it.
        if (article.context.getString(R.string.empty_view_last_update_prefix).isNotEmpty()) {
            article.binding.main.emptyText.text = article.context.getString(R.string.empty_view_last_update_prefix, currentTime)
            article.binding.main.emptyText.visibility = View.VISIBLE
        } else article.binding.main.emptyText.visibility = View.GONE
    }
}
