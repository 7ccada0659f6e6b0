/*
 * Wraps Timber for statistics logging: d and w forward straight to Timber, while dPrivate logs at
 * debug level with a tag built from a "[private]" prefix and a caller class and line number taken
 * from the current stack trace.
 */
package at.apa.external.statistic.shared

import timber.log.Timber

object StatsLogger {
    private const val TIMBER_PRIVATE_PREFIX = "[private]"

    fun dPrivate(message: String, vararg args: Any) {
        dPrivate(Timber.Forest, message, *args)
    }

    private fun dPrivate(forest: Timber.Forest, message: String, vararg args: Any?) {
        val tag = getPrivateTag()

        // Timber's tag applies only to the next log call on this thread, so tag and d must run
        // back to back in this order.
        val privateTree = forest.tag(tag)
        privateTree.d(message, *args)
    }

    /**
     * Builds a tag from the first stack frame whose class is not TimberUtil,
     * in the form "[private] ShortClassName:lineNumber".
     */
    private fun getPrivateTag(): String {
        val callerClass = Exception().stackTrace
            .firstOrNull { !it.className.contains("TimberUtil") }

        val callerClassName = callerClass
            ?.let { caller ->
                val callerClassName = caller.className
                val callerShortClassName = callerClassName.substringAfterLast('.')
                val callerLineNumber = ":${caller.lineNumber}"
                "$callerShortClassName$callerLineNumber"
            }
            .orEmpty()

        return "$TIMBER_PRIVATE_PREFIX $callerClassName"
    }

    fun d(message: String, vararg args: Any) {
        Timber.d(message, *args)
    }

    fun w(message: String, vararg args: Any) {
        Timber.w(message, *args)
    }
}
