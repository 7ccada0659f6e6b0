/*
 * Turns the view model's loaded event into a working pager. It picks the start page from the
 * intent, builds a SlideshowAdapter over the slides, attaches it and registers SlidePageCallback,
 * then jumps to the page and updates the counter and the text height. The adapter is also stored
 * on the activity, because SlidePageCallback reads the loaded views from there.
 */
package app.slideshow.viewmodel

import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Shows the loaded slides in the slideshow's pager (SlideshowViewModel's events). Kind 16 of the
 * collectors R8 merged into app/dispatch3/CollectorAdapter.
 */
class SlideshowLoadedCollector(val target: Any) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Any value that is not a SlideShowLoaded fails this cast with ClassCastException before
        // the when is reached, so the when needs only one branch.
        val event = value as SlideShowLoaded
        val activity = target as SlideshowActivity
        when (event) {
            is SlideShowLoaded -> {
                Timber.d("SlideShowEvent -> SlideShowLoaded: ${event.slideShowImages}")
                val slides = event.slideShowImages
                val issueId = event.issueId
                val directory = event.directory
                // -1 means no start index was passed in. A given index is used only when
                // it lies within the slides; otherwise pageIndex keeps its previous value.
                // For example, with 5 slides, index 4 is used and index 5 is ignored.
                val defaultValue = activity.intent.getIntExtra("BUNLDE_SLIDESHOWNUMBER", -1)
                if (defaultValue != -1 && slides.size > defaultValue) {
                    activity.pageIndex = defaultValue
                }
                Timber.d("Slideshow -> jump to given index (slideshowNumber: ${activity.pageIndex})")
                // Stored on the activity before being attached, since SlidePageCallback reads
                // activity.adapter.loadedViews.
                activity.adapter =
                    SlideshowAdapter(slides, activity.fileUtil, issueId, directory) { activity.onImageTapped() }
                // The adapter is attached before the page callback is registered and
                // before currentItem is set, so the jump to pageIndex targets the new
                // pages and the callback sees it.
                activity.binding.viewPager.adapter = activity.adapter
                activity.binding.viewPager.registerOnPageChangeCallback(
                    SlidePageCallback(
                        activity
                    )
                )
                activity.binding.viewPager.currentItem = activity.pageIndex
                // ViewPager2 does not report a change to the page it already shows, such as 0 on a
                // new adapter, so the counter is set here directly as well.
                activity.updatePageText(activity.pageIndex)
                activity.calculateTextViewHeight()
            }
        }
    }
}
