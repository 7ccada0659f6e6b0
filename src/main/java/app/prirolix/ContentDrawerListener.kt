/*
 * Reports table-of-contents views to statistics each time the drawer finishes opening. It also
 * logs close and state changes; sliding is ignored.
 */
package app.prirolix

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.util.logDebug
import app.stats.StatsWrapperIssue
import at.apa.external.statistic.shared.StatsEvent
import timber.log.Timber

internal class ContentDrawerListener(
  private val issueId: String,
  private val controller: ContentDrawer,
) : DrawerLayout.DrawerListener {
  override fun onDrawerOpened(arg0: View) {
    Timber.d("ArticleReader ($issueId) -> ContentDrawer ->  -> onDrawerOpened")
    // The event is sent on every full open, not once per session.
    controller.preferences.sendStatistic(StatsWrapperIssue(
      statsEvent = StatsEvent.ArticleViewerOpenTableOfContents,
      issueId = issueId,
    ))
  }

  override fun onDrawerSlide(arg0: View, arg1: Float) {}

  override fun onDrawerClosed(arg0: View) {
    Timber.d("ArticleReader ($issueId) -> ContentDrawer ->  -> onDrawerClosed")
  }

  override fun onDrawerStateChanged(newState: Int) {
    Timber.d("ArticleReader ($issueId) -> ContentDrawer ->  -> onDrawerStateChanged ${newState}")
  }
}
