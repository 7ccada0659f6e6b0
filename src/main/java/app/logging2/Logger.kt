/*
 * Forwards log messages at fixed priorities to LogDispatcher under one tag. Each level method
 * drops the message when the logger is disabled. The companion helpers take a logger explicitly
 * and suit Java callers.
 */
package app.logging2

import app.hotdata.LogDispatcher

class Logger(private val tag: String?, private val enabled: Boolean, private val level: Int) {

    /**
     * Same fields with enabled first; only the parameter order differs.
     */
    constructor(enabled: Boolean, tag: String?, level: Int) : this(tag, enabled, level)

    fun debug(message: String?, vararg args: Any?) {
        if (!enabled) return
        LogDispatcher.log(tag, 3, null, message, *args)
    }

    fun error(tr: Throwable?, message: String?, vararg args: Any?) {
        // The error count rises even when logging is disabled, so it counts every error call.
        LogDispatcher.errorCount.incrementAndGet()
        if (!enabled) return
        LogDispatcher.log(tag, 6, tr, message, *args)
    }

    fun info(message: String?, vararg args: Any?) {
        if (!enabled) return
        LogDispatcher.log(tag, 4, null, message, *args)
    }

    fun verbose(message: String?, vararg args: Any?) {
        if (!enabled) return
        LogDispatcher.log(tag, 2, null, message, *args)
    }

    fun warn(message: String?, vararg args: Any?) {
        if (!enabled) return
        LogDispatcher.log(tag, 5, null, message, *args)
    }

    override fun toString(): String = when (level) {
        // At level 0, tag "Net" and enabled true give "{Net}true"; other levels use the default
        // text.
        0 -> "{$tag}$enabled"
        else -> super.toString()
    }

    companion object {
        @JvmStatic
        fun logError(logger: Logger, tr: Throwable?, message: String?) {
            logger.error(tr, message)
        }

        @JvmStatic
        fun warnWithException(logger: Logger, ex: Exception?, message: String?) {
            // Unlike error, this warning path passes the exception at priority 5 and leaves the
            // error count unchanged.
            if (!logger.enabled) return
            LogDispatcher.log(logger.tag, 5, ex, message)
        }
    }
}
