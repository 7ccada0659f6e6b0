/*
 * Hooks into Coil image requests so that a failed cover load logs its throwable and the requested
 * data, while successful loads pass without action.
 */
package app.debuginfo

import coil3.request.ErrorResult
import coil3.request.ImageRequest
import timber.log.Timber

/** The debug screen's cover request listener: a cover that fails to load is logged. */
class ImageRequestListener : ImageRequest.Listener {
    override fun onError(request: ImageRequest, result: ErrorResult) {
        Timber.e(result.throwable, "DebugInfo -> cover failed: ${request.data}")
    }
}
