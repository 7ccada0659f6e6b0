/*
 * Resolves the URL for key through UrlHelper on the caller's dispatcher, then runs
 * OpenExternalUrlAction with the callback on the main thread.
 */
package app.util

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadAndShowFreeDaysCoroutine(private val repository: UrlHelper, private val key: String, private val context: Context, private val callback: (String) -> Unit) {
    suspend fun load() {
        val url = UrlHelper.resolveMpsUrl(repository, key)
        withContext(Dispatchers.Main) { OpenExternalUrlAction(url,context,  callback, null).invokeSuspend(Unit) }
    }
}
