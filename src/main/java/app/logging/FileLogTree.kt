/*
 * Timber tree that writes log messages to a size-capped file through a java.util.logging
 * FileHandler set up at construction; untagged messages and tags starting with "[private]" are
 * dropped, and Android priorities map to java.util.logging levels.
 */
package app.logging

import android.util.Log
import timber.log.Timber
import java.util.logging.FileHandler
import java.util.logging.Level

class FileLogTree constructor(logFilePath: String) : Timber.Tree() {
    private val javaLogger = java.util.logging.Logger.getLogger("FileLogTree")

    init {
        try {
            val maxLogFileSize = 1024 * 1000 // 1MB

            // Size limit 1,024,000 bytes, one file, appending to what is already there.
            val handler = FileHandler(logFilePath, maxLogFileSize, 1, true)
            handler.formatter = LogFormatter()
            javaLogger.addHandler(handler)
        } catch (e: Exception) {
            Timber.e(e, "Creating file logger failed")
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {

        if (tag == null || tag.startsWith("[private]")) return

        // Verbose and debug are logged as INFO.
        val level = when(priority) {
            Log.DEBUG,
            Log.INFO,
            Log.VERBOSE -> Level.INFO

            Log.WARN -> Level.WARNING
            Log.ERROR,
            Log.ASSERT -> Level.SEVERE

            else -> Level.FINEST
        }

        javaLogger.log(level, message)
    }
}
