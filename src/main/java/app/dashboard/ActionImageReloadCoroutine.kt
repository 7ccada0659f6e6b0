/*
 * The suspend function object that reloads the action's image, like the load variant but with the
 * flag set to true and the URL read from the action's own widget.
 */
package app.dashboard

import android.widget.ImageView
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction
import kotlinx.coroutines.CoroutineScope

class ActionImageReloadCoroutine(private val actionWrapper: WidgetViewAction) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        actionWrapper.imageUtil.loadCachedImage(
            actionWrapper.binding.layout.image as ImageView,
            actionWrapper.widget.imageUrl,
            true,
            actionWrapper
        )
    }
}
