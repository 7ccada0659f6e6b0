/*
 * Runs the widget's load coroutine body on the main thread once paid content is granted.
 */
package app.dashboard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WidgetLoadInBackground(
    private val widget: BaseWidgetView,
) {
    suspend fun execute() {
        withContext(Dispatchers.Main) {
            WidgetLoadCoroutine(widget, null).invokeSuspend(Unit)
        }
    }
}
