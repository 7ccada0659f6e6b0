/*
 * Pushes freshly parsed live-video items into the widget's pager and lays the pager out. It must
 * run on the main thread, which LiveVideoLoader arranges. The adapter data is replaced wholesale
 * and the page dots are resized to match. Full-size-image widgets stretch the pager to all four
 * parent edges with zero margins. Flat-wrapped widgets get fixed dp margins, and a nonzero
 * autoscroll interval turns on automatic paging.
 */
package app.dashboard

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import android.widget.TextView
import app.livevideo.LiveVideoItem
import app.util.setMarginsDp as setMargins
import app.widgetstate.DashboardWidgetBinding
import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperFlatView
import at.apa.pdfwlclient.views.DotsIndicatorView
import timber.log.Timber

class LiveVideoItemsUpdate(private val video: WidgetViewLiveVideo, private val items: List<LiveVideoItem>) {
  fun update() {
    val widget = video.widget
    // The widget's main view binding (variant 11): its title, pager and page dots.
    val content = video.binding.content as DashboardWidgetBinding
    val title = content.row as TextView
    val pager = content.content as AutoScrollViewPager2
    Timber.i("WidgetViewLiveVideo (${widget.name}) -> parseLiveVideoUrl: $items")
    // An empty list, as after a failed load, empties the pager and sets zero dots.
    video.liveVideoPagerAdapter.data = items
    video.liveVideoPagerAdapter.notifyDataSetChanged()
    val dotsIndicatorView: DotsIndicatorView = content.dotsIndicator as DotsIndicatorView
    dotsIndicatorView.setAmountOfPages(video.liveVideoPagerAdapter.data.size)
    if (widget.fullSizeImage) {
      title.setTextColor(video.context.getColor(2131101073))
      val parent: ConstraintLayout = pager.parent as ConstraintLayout
      val set: ConstraintSet = ConstraintSet()
      // Cloning keeps the parent's other constraints, so only the pager's edges are rewired.
      set.clone(parent)
      set.connect(pager.id, ConstraintSet.TOP, parent.id, ConstraintSet.TOP)
      set.connect(pager.id, ConstraintSet.BOTTOM, parent.id, ConstraintSet.BOTTOM)
      set.connect(pager.id, ConstraintSet.RIGHT, parent.id, ConstraintSet.RIGHT)
      set.connect(pager.id, ConstraintSet.LEFT, parent.id, ConstraintSet.LEFT)
      set.applyTo(parent)
      val params = pager.layoutParams as ConstraintLayout.LayoutParams
      params.setMargins(0, 0, 0, 0)
      pager.layoutParams = params
    }

    val v = video.parent

    if (v is WidgetWrapperFlatView) {
      run {
        // Full-size pagers keep the zero margins set above.
        if (!widget.fullSizeImage) {
          pager.setMargins(0f, 8f, 0f, 24f)
        }
        title.setMargins(24f, 12f, 24f, 0f)
        dotsIndicatorView.setMargins(24f, 0f, 24f, 12f)
      }
    }
    if (widget.autoscrollEverySeconds != 0) {
      // Seconds become milliseconds, so 5 becomes 5000. A zero interval leaves the autoscroll
      // settings untouched.
      pager.autoScrollDelay = widget.autoscrollEverySeconds * 1000L
      pager.autoScrollEnabled = true
      pager.stopWhenTouch = true
    }
  }
}
