/*
 * Resolves the URL for key through UrlHelper on the caller's dispatcher, then runs
 * OpenInternalUrlAction on the main thread, passing on refresh, showDialog, title and callback.
 */
package app.util

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadAndShowTitleCoroutine(private val repository: UrlHelper, private val key: String, private val refresh : Boolean, private val context: Context, private val showDialog: Boolean, private val title:String?, private val callback: (String) -> Unit) {
    suspend fun load() {
        val url = UrlHelper.resolveMpsUrl(repository, key)
        withContext(Dispatchers.Main) {
            OpenInternalUrlAction(url, refresh, context, showDialog, title, callback, null).invokeSuspend(Unit)
        }
    }
}
