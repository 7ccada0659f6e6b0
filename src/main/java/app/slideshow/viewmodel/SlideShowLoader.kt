/*
 * Wraps an image list, unchanged, into a SlideShowLoaded event and emits it on the view model's
 * event flow.
 */
package app.slideshow.viewmodel

import timber.log.Timber
import app.push.SlideshowImage

internal suspend fun ArrayList<SlideshowImage>.loadSlideShowFromPaths(slideshowViewModel: SlideshowViewModel, issueId: String, directory: String) {
    Timber.d("SlideShowViewModel -> loadSlideShowFromPaths images: $this")
    with(this) {
        slideshowViewModel.eventFlow.emit(SlideShowLoaded(issueId, directory, this))
    }
}
