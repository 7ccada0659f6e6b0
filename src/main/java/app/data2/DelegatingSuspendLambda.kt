/*
 * Runs the suspend block through withContext using the caller's current coroutine context.
 */
package app.data2

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

suspend fun <T> invokeInCurrentContext(block: suspend () -> T): T =
    withContext(coroutineContext) {
        block()
    }
