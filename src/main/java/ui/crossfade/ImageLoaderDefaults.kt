package ui.crossfade

import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import coroutines.CoroutineContext
import coroutines.EmptyCoroutineContext
import dispatchers.Dispatchers
import mainloader.IoDispatcher
import request.ImageRequest
import request.ImageRequestBuilder

/** Main-thread dispatcher context and request helper used for image loading. */
object ImageLoaderDefaults {

    /** The immediate main dispatcher, or an empty context where it is not available. */
    @JvmField
    val mainDispatcher: CoroutineContext = try {
        val sharedDispatcher = Dispatchers.shared
        val immediate = IoDispatcher.instance.immediate
        if (immediate.invokeImmediately) {
            Looper.myLooper() == immediate.handler.looper
        }
        immediate
    } catch (e: Throwable) {
        EmptyCoroutineContext.INSTANCE
    }

    /** Returns [model] if it already is a request, else a remembered request built for it. */
    @JvmStatic
    @Composable
    fun rememberImageRequest(model: Any?): ImageRequest {
        // A ready request is returned as is, without remember.
        if (model is ImageRequest) {
            return model
        }
        val context = LocalContext.current
        // The request is rebuilt only when context or model changes by equals, so a model without
        // stable equality is rebuilt on every recomposition.
        return remember(context, model) {
            val builder = ImageRequestBuilder(context)
            builder.data = model
            builder.build()
        }
    }
}
