/*
 * Loads one image into a view and reports the outcome. The request targets the view, so coil sets
 * the image itself, and execute suspends until the load ends.
 */
package util

import android.widget.ImageView
import app.util.ImageLoadCallback
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult

/**
 * The dashboard widgets' image helper (the offline action widget's, declared nowhere): [loadImage] loads the image
 * at the url into the view (coil, over the network) and then tells the callback whether it loaded or failed.
 */
class ImageUtil {
    suspend fun loadImage(view: ImageView, url: String, callback: ImageLoadCallback) {
        val request = ImageRequest.Builder(view.context).data(url).target(view).build()
        // Any result other than SuccessResult counts as a failure.
        if (view.context.imageLoader.execute(request) is SuccessResult) callback.onLoaded(view) else callback.onFailed(view)
    }
}
