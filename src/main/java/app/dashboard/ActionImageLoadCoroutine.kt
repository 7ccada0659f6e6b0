/*
 * A suspend function object that, when run in a coroutine scope, loads the given widget's image
 * URL into the action view's image view through the action's image utility, passing false and the
 * action itself.
 */
package app.dashboard

import android.widget.ImageView
import app.push.Widget
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction
import kotlinx.coroutines.CoroutineScope

class ActionImageLoadCoroutine(private val actionWrapper: WidgetViewAction, private val widget: Widget) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        actionWrapper.imageUtil.loadCachedImage(
            actionWrapper.binding.layout.image as ImageView,
            widget.imageUrl,
            false,
            actionWrapper
        )
    }
}
