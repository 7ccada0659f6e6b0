package app.slideshow.viewmodel

import app.data2.DataManager
import app.imagecache.ImageCache
import app.ui3.BaseEvent
import app.ui3.ConnectionViewModel
import app.push.SlideshowImage
import app.util.FileUtil
import androidx.lifecycle.viewModelScope
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class SlideshowViewModel(val downloadHelper: ImageCache, private val dataManager: DataManager, val fileUtil: FileUtil):
    ConnectionViewModel() {

    /**
     * Has no replay or buffer. emit suspends until current collectors receive the event, and
     * events emitted with no collector are lost.
     */
    val eventFlow = MutableSharedFlow<BaseEvent>()
    /**
     * A read-only view handed to collectors, so only the view model emits.
     */
    val sharedEvents = eventFlow.asSharedFlow()

    val databaseHelper
            get() = dataManager.databaseHelper

    /** Shows the slides this view model loads on the screen, for as long as the screen lives. */
    suspend fun initSlideshow(activity: SlideshowActivity) = activity.collectSlideshowEvents()

    /** The slides of a slideshow add-on: its archive is downloaded and its RSS file read. */
    fun loadSlideshow(addOnId: String, issueId: String) {
        viewModelScope.launch(Dispatchers.IO) { parseRssSlideshow(this@SlideshowViewModel, addOnId, issueId) }
    }

    /** Slides of the images of an article's directory (no titles). */
    fun loadSlideshowFromPaths(paths: List<String>, issueId: String, directory: String) {
        viewModelScope.launch {
            paths.mapTo(ArrayList()) { SlideshowImage("", "", "", it) }.loadSlideShowFromPaths(this@SlideshowViewModel, issueId, directory)
        }
    }
}
