/*
 * Calls the producer on the caller's coroutine context, then switches to the main dispatcher so
 * that the result is assigned to the handler's mode only on the main thread.
 */
package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import newsticker2.NewsTickerItemClickHandler
import app.util.BlockInvokeContinuation

class EmitStateCoroutine(
    private val producer: BlockInvokeContinuation,
    private val source: NewsTickerItemClickHandler
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val value = producer()
        withContext(Dispatchers.Main){
            source.mode = value
        }
    }
}
