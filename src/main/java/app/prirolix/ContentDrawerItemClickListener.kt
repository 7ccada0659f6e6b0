/*
 * Handles a tap on a content drawer article row by recording the article's id and moving the
 * reader to it through the drawer controller.
 */
package app.prirolix

import android.view.Gravity
import android.view.View
import app.news.NewsItem
import timber.log.Timber

/**
 * The content drawer's article row click (ClickDispatcher's kind 0, moved out unchanged).
 */
internal class ContentDrawerItemClickListener(
  private val target: Any,
  private val extra: Any,
  private val position: Int,
) : View.OnClickListener {
  override fun onClick(view: View) {
      // The drawer's article row. The id is stored on the adapter and the controller
      // before scrolling, then the end-gravity drawer closes.
      (target as ContentDrawerAdapter).let { adapter ->
        val id = (extra as NewsItem).newsItemId
        // The adapter keeps the id even when it has no controller, in which case nothing scrolls
        // and the drawer stays open.
        adapter.currentNewsItemId = id
        adapter.drawerController?.let { c ->
          Timber.d("ArticleReader -> ContentDrawer onContentDrawerItemClicked: position=${position}, newsItemId=${id}")
          c.newsItemId = id
          c.selectNewsItem(id)
          // The controller's newsItemId is set before selectNewsItem runs. Closing is skipped when
          // the controller has no drawer layout.
          c.drawerLayout?.closeDrawer(Gravity.END)
        }
      }
  }
}
