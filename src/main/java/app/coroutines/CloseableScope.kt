package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Scope whose close() cancels the job of the given context, so it can be released through
 * AutoCloseable handling.
 */
public class CloseableScope(coroutineContext: CoroutineContext) : CoroutineScope, AutoCloseable {
    override val coroutineContext: CoroutineContext = coroutineContext

    override fun close() {
        // Cancels the context's job, if it has one
        coroutineContext.cancel(null)
    }
}
