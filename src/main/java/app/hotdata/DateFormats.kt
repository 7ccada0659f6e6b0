/*
 * Shared formatter for day.month.year timestamps with 24-hour time and a numeric zone offset.
 */
package app.hotdata

import java.time.format.DateTimeFormatter

object DateFormats {

    val ioDateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss Z")
}
