/*
 * Sends Timber log calls to Logcat with each message prefixed by "# [pid/tid] ". It uses Log.wtf
 * for ASSERT and Log.println for other priorities, and builds tags that end in the caller's source
 * line number.
 */
package app.di

import android.os.Process
import android.util.Log

class LogcatTree : timber.log.Timber.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val processId = Process.myPid()
        val threadId = Process.myTid()

        val optimalLengthMessage = buildString {
            append("# [").apply {
                append(processId)
                append('/')
                append(threadId)
                append("] ")
            }

            append(message)
        }

        @Suppress("MagicNumber")
        val MAX_LOG_LINE_LENGTH = 4000
        // Messages of 4000 characters or more are split; shorter ones, newlines included, go out
        // in one call.
        if (optimalLengthMessage.length < MAX_LOG_LINE_LENGTH) {
            if (priority == Log.ASSERT) Log.wtf(tag, optimalLengthMessage)
            else Log.println(priority, tag, optimalLengthMessage)
        } else {
            // Long messages are split at newlines and into chunks of at most MAX_LOG_LINE_LENGTH characters
            val msgLen = optimalLengthMessage.length
            var i = 0
            while (i < msgLen) {
                // A 9000-character line with no newline logs as [0,4000), [4000,8000) and
                // [8000,9000). Newline characters themselves are dropped, and two newlines in a
                // row log an empty line.
                val nlIdx = optimalLengthMessage.indexOf('\n', i)
                var from = i
                val endOfLine = if (nlIdx != -1) nlIdx else msgLen
                var to: Int

                do {
                    to = minOf(endOfLine, from + MAX_LOG_LINE_LENGTH)
                    val logLine = optimalLengthMessage.substring(from, to) // Instruct substring() to return the result String starting at startIndex,
                    //                                inclusive, and ending at endIndex, exclusive.
                    if (priority == Log.ASSERT) Log.wtf(tag, logLine)
                    else Log.println(priority, tag, logLine)
                    from = to
                } while (to < endOfLine)
                i = to + 1
            }
        }
    }

    /**
     * Appends the line number to Timber's tag, so Foo becomes Foo:42.
     */
    override fun createStackElementTag(element: StackTraceElement) = super.createStackElementTag(element) + ":" + element.lineNumber
}
