/*
 * Loads a parsed list of video items into a video-cast widget's pager and adjusts its layout. The
 * adapter gets the new data first, and then the pager and the dot indicator are bound to it. A
 * full-size widget has its pager stretched over the parent with zero margins, and a widget inside
 * a flat wrapper gets fixed dp margins. A non-zero interval turns on auto-scroll. Every step
 * changes views, so update() must run on the main thread.
 */
package app.dashboard

import timber.log.Timber

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.util.setMarginsDp as setMargins
import app.model.VideoItem
import app.widgetstate.DashboardWidgetBinding
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperFlatView
import at.apa.pdfwlclient.views.DotsIndicatorView

internal class VideoCastItemsUpdater(
    private val castView: WidgetViewVideoCast,
    private val items: List<VideoItem>,
) {

    fun update() {
        Timber.d("WidgetViewVideoCast (${castView.widget.name}) -> parseVideocastWidgetXml: $items")

        // The data goes on the adapter before the adapter is attached, so the pager and the dot
        // count below both read the new list. An empty list gives zero pages.
        val adapter = castView.videoCastPagerAdapter
        adapter.data = items
        adapter.notifyDataSetChanged()

        // Each as cast throws ClassCastException if the binding's views are of other types.
        val viewPagerContainer = castView.binding.content as DashboardWidgetBinding
        val viewPager = viewPagerContainer.content as AutoScrollViewPager2
        viewPager.apply { pager.setAdapter(adapter) }
        val dotIndicator = viewPagerContainer.dotsIndicator as DotsIndicatorView

        dotIndicator.run { setAmountOfPages(adapter.data.size) }
        val titleView = viewPagerContainer.row as TextView

        if (castView.widget.isFullSizeImage) {
            titleView.setTextColor(castView.context.getColor(R.color.colorPrimary))

            // ConstraintSet needs the pager's direct parent to be a ConstraintLayout. clone copies
            // that layout's current constraints, so only the four pager edges change.
            val rootConstraintLayout = viewPager.parent as ConstraintLayout

            // Stretch the pager over the whole parent layout
            val set = ConstraintSet()
            set.clone(rootConstraintLayout)
            set.connect(
                viewPager.id,
                ConstraintSet.TOP,
                rootConstraintLayout.id,
                ConstraintSet.TOP,
            )
            set.connect(
                viewPager.id,
                ConstraintSet.BOTTOM,
                rootConstraintLayout.id,
                ConstraintSet.BOTTOM,
            )
            set.connect(
                viewPager.id,
                ConstraintSet.RIGHT,
                rootConstraintLayout.id,
                ConstraintSet.RIGHT,
            )
            set.connect(
                viewPager.id,
                ConstraintSet.LEFT,
                rootConstraintLayout.id,
                ConstraintSet.LEFT,
            )
            set.applyTo(rootConstraintLayout)

            // Margins are cleared after the set is applied so the stretched pager reaches the
            // parent's edges exactly.
            val viewPagerLayoutParams = viewPager.layoutParams as ConstraintLayout.LayoutParams
            viewPagerLayoutParams.setMargins(
                0,
                0,
                0,
                0,
            )
            viewPager.layoutParams = viewPagerLayoutParams
        }

        // In a flat wrapper, a full-size pager keeps the zero margins set above. The title and the
        // dots are still inset.
        if (castView.parent is WidgetWrapperFlatView) {
            if (!castView.widget.isFullSizeImage) {
                viewPager.setMargins(0f, 8f, 0f, 24f)
            }
            titleView.setMargins(24f, 12f, 24f, 0f)
            dotIndicator.setMargins(24f, 0f, 24f, 12f)
        }

        // Zero means no auto-scroll. The value is in seconds, so 5 becomes a 5000 ms delay, and
        // scrolling stops once the user touches the pager.
        if (castView.widget.autoscrollEverySeconds != 0) {
            viewPager.run {
                autoScrollDelay = castView.widget.autoscrollEverySeconds.toLong() * 1000
                autoScrollEnabled = true
                stopWhenTouch = true
            }
        }
    }
}
