package app.slideshow.viewmodel

import app.dispatch3.CollectorAdapter
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity

/**
 * Suspends for as long as the calling coroutine lives, because a shared flow never completes.
 */
internal suspend fun SlideshowActivity.collectSlideshowEvents() {
    (viewModelDelegate.value as SlideshowViewModel).sharedEvents.collect(CollectorAdapter(16, this))
}
