/*
 * Keeps AutoCloseable objects in an insertion-ordered set that is added to under a lock. A
 * volatile closed flag makes objects added later close at once.
 */
package app.coroutines

class CloseableRegistry {

    @Volatile
    private var closed = false
    private val lock = Any()
    private val entries = LinkedHashMap<Any, AutoCloseable>()
    /**
     * As a set, adding the same closeable twice keeps a single entry.
     */
    private val closeables = LinkedHashSet<AutoCloseable>()

    fun addCloseable(closeable: AutoCloseable) {
        // Once closed, new closeables are closed right away instead of being kept
        if (closed) {
            closeQuietly(closeable)
        } else {
            synchronized(lock) { closeables += closeable }
        }
    }

    companion object {
        /**
         * Null is ignored, and any Exception from close is rethrown wrapped in a RuntimeException.
         */
        fun closeQuietly(closeable: AutoCloseable?) {
            try {
                closeable?.close()
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
    }
}
