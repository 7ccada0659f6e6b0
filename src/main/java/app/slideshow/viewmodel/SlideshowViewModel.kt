package app.slideshow.viewmodel

import app.data2.DataManager
import app.imagecache.ImageCache
import app.ui3.BaseEvent
import app.ui3.ConnectionViewModel
import app.util.FileUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class SlideshowViewModel(val downloadHelper: ImageCache, private val dataManager: DataManager, val fileUtil: FileUtil):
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
}
