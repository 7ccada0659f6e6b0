/*
 * Hands each view model event to a SlideshowLoadedCollector for this activity.
 */
package app.slideshow.viewmodel

import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity

internal suspend fun SlideshowActivity.collectSlideshowEvents() {
    viewModel.sharedEvents.collect(SlideshowLoadedCollector(this))
}
