/*
 * Shows a parsed podcast list in the widget's pager and fits the layout to the widget's settings.
 * It replaces the adapter's items, attaches the adapter and sets the dot count to the item count.
 * It then starts title loading in a separate IO coroutine and does not wait for it. Touchable
 * pagers are pinned to all four parent edges with zero margins, and flat wrappers get extra
 * spacing. A nonzero autoscroll interval turns on timed paging that stops on touch.
 */
package app.dashboard

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import timber.log.Timber
import app.model.PodcastItem
import app.util.setMarginsDp as setMargins
import ui.DialogFragmentComponent
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperFlatView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun WidgetViewPodcast.bindPodcasts(items: List<PodcastItem>) {
    val content = binding.content as DialogFragmentComponent
    Timber.d("WidgetViewPodcast (${widget.name}) -> parsePodcastWidgetXml, items-size=${items.size}")

    podcastWidgetAdapter.run {
        // The adapter gets a copy, so later changes to the caller's list do not alter its data.
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }
    content.viewPager.pager.adapter = podcastWidgetAdapter
    content.dotsIndicator.setAmountOfPages(items.size)

    Timber.d("WidgetViewPodcast (${widget.name}) -> parsePodcastChannelForFirstItemTitle")
    // This coroutine is not tied to the widget's lifecycle. loadFirstTitles switches to Main
    // itself for each title update.
    CoroutineScope(Dispatchers.IO).launch {
        loadFirstTitles(items)
    }

    if (widget.canTouchViewPager) {
        content.placeholderText.setTextColor(context.getColor(R.color.b2cClientColorSureWhite))
        val parent = content.viewPager.parent as ConstraintLayout
        val set = ConstraintSet()
        set.clone(parent)
        set.connect(content.viewPager.id, ConstraintSet.TOP, parent.id, ConstraintSet.TOP)
        set.connect(content.viewPager.id, ConstraintSet.BOTTOM, parent.id, ConstraintSet.BOTTOM)
        set.connect(content.viewPager.id, ConstraintSet.RIGHT, parent.id, ConstraintSet.RIGHT)
        set.connect(content.viewPager.id, ConstraintSet.LEFT, parent.id, ConstraintSet.LEFT)
        set.applyTo(parent)
        val params = content.viewPager.layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(0, 0, 0, 0)
        content.viewPager.layoutParams = params
    }

    if (parent is WidgetWrapperFlatView) {
        if (widget.canTouchViewPager.not()) {
            // Only non-touchable pagers get these margins, because touchable ones had their
            // margins zeroed above.
            content.viewPager.setMargins(left = 0f, top = 8f, right = 0f, bottom = 24f)
        }
        content.placeholderText.setMargins(left = 24f, top = 12f, right = 24f, bottom = 0f)
        content.dotsIndicator.setMargins(left = 24f, top = 0f, right = 24f, bottom = 12f)
    }

    if (widget.autoscrollEverySeconds != 0) {
        content.viewPager.run {
            // Converts seconds to milliseconds, so 5 gives a 5000 ms delay. The Long literal makes
            // the product a Long.
            autoScrollDelay = widget.autoscrollEverySeconds * 1000L
            autoScrollEnabled = true
            stopWhenTouch = true
        }
    }
}
