/*
 * Formats java.util.logging records as single timestamped lines.
 */
package app.logging

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.logging.Formatter
import java.util.logging.LogRecord

/**
 * One line per record in the log file: time, level and message.
 */
class LogFormatter : Formatter() {
    override fun format(record: LogRecord): String {
        // A new SimpleDateFormat per call, since that class is not thread-safe; Locale.US keeps
        // the digits ASCII.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(record.millis))
        return "$time ${record.level.name} ${formatMessage(record)}\n"
    }
}
