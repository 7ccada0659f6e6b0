/*
 * Formats and parses dates for the app's shelf, search, free-days and news-ticker screens. Each
 * formatter sits in a Lazy built by a private factory function at the end of the class, so none is
 * built until its value is first read. The companion's helpers catch format and parse errors and
 * return an empty string or the current time instead of throwing, and the instance methods rely on
 * this. Stored values come from PreferenceStore, and search limits come from the application
 * settings read through RoomDaoProvider.
 */
package app.util

import android.app.Application
import app.data2.RoomDaoProvider
import app.settings.PreferenceStore
import at.apa.pdfwlclient.R
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException
import java.time.format.TextStyle
import java.time.temporal.ChronoField.DAY_OF_WEEK
import java.util.Date
import java.util.Locale
import timber.log.Timber

class DateHelper(private val application: Application,private val prefs: PreferenceStore, private val appConfig : RoomDaoProvider) {

    /**
     * The factory functions only return Lazy wrappers, so calling them during field initialisation
     * works even though they are declared further down.
     */
    private val dtfDefault: Lazy<DateTimeFormatter> = getDefaultDateFormatter()

    private val dtfIso: Lazy<DateTimeFormatter> = getIso8601DateFormatter()

    private val dtfMpsDate: Lazy<DateTimeFormatter> = getMpsDateFormatter()

    private val dtfMpsDateNoWeekDay: Lazy<DateTimeFormatter> = getMpsDateFormatterNoWeekDay()

    private val dtfFreeDays: Lazy<DateTimeFormatter> = getFreeDaysDateFormatter()

    private val dtfNewsTicker: Lazy<DateTimeFormatter> = getNewsTickerDateFormatter()

    /**
     * Public formatter that prints hours and minutes after converting to Vienna time; it is used
     * for today's news-ticker entries.
     */
    val dtfNewsTickerToday: Lazy<DateTimeFormatter> = getNewsTickerTimeFormatter()

    private val dtfShort: Lazy<DateTimeFormatter> = getShortFormatter()

    private val dtfTime: Lazy<DateTimeFormatter> = getTimeFormatter()

    private val dtfLongDate: Lazy<DateTimeFormatter> = getLongDateFormatter()

    private val dtfWeekDay: Lazy<DateTimeFormatter> = getWeekDayDateFormatter()

    /**
     * Plain yyyy-MM-dd, also used to read the stored free-days end and in formatIso8601Date.
     */
    val defaultFormatter: DateTimeFormatter get() = dtfDefault.value

    val dtfDefaultMpsDate: DateTimeFormatter get() = dtfMpsDate.value

    // The feedback mail's date: weekday, date and time in Vienna.
    val dtfFeedbackMailDate: DateTimeFormatter get() = dtfNewsTicker.value

    /** The ISO-8601 time stamp (e.g. the bookmarks' local change time). */
    val dtfTimeStampISO8601: DateTimeFormatter get() = dtfIso.value

    /** The accessible shelf's issue date, read out by TalkBack: full weekday, day, month name, year. */
    val dtfAccessibilityMode: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("EEEE, d. MMMM yyyy", Locale.GERMANY) }

    /** The eight date digits of an issue directory name, e.g. "ABC_20250102". */
    val dateFormatterFromXml: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("yyyyMMdd") }

    companion object {

        val VIENNA_ZONE = ZoneId.of("Europe/Vienna")

        /**
         * Returns an empty string when the formatter needs a field a LocalDate lacks. For example,
         * an HH:mm pattern throws UnsupportedTemporalTypeException, which is a DateTimeException.
         */
        fun formatDate(date: LocalDate, formatter: DateTimeFormatter): String {
            var formattedDate : String
            try {
                formattedDate = formatter.format(date)
            } catch (ex: DateTimeException) {
                Timber.d("Error by formatting date:" + date + " with formatter:" + formatter + " \nerror: " + ex.message)
                formattedDate = ""
            }
            return formattedDate
        }

        /**
         * Same fallback for zoned values: an empty string on any DateTimeException.
         */
        fun formatZonedDateTime(dateTime: ZonedDateTime, formatter: DateTimeFormatter): String {
            var formattedDate : String
            try {
                formattedDate = formatter.format(dateTime)
            } catch (ex: DateTimeException) {
                Timber.d("Error by formatting date:" + dateTime + " with formatter:" + formatter + " \nerror: " + ex.message)
                formattedDate = ""
            }
            return formattedDate
        }

        /**
         * Takes seconds. 125 gives "02:05" and 3725 gives "01:02:05". Hours wrap at 24, so 90000
         * (25 h) prints "01:00:00".
         */
        fun formatDuration(duration: Long): String {
            val sec = duration % 60
            val min = duration / 60 % 60
            val hour = (duration / 3600 % 24).toInt()
            return if (duration >= 60 * 60) String.format("%02d:%02d:%02d", hour, min, sec) else String.format("%02d:%02d", min, sec)
        }

        /**
         * Returns whichever argument lies in the future, the later one if both do, or null if
         * neither does. Null arguments count as not in the future. With equal future instants zdt2
         * wins, since isAfter is false.
         */
        fun latestFutureDateOfTwo(zdt1: ZonedDateTime?, zdt2: ZonedDateTime?): ZonedDateTime? {
            var zdtCurrent: ZonedDateTime? = null
            val zdt1InFuture = zdt1?.isAfter(ZonedDateTime.now()) ?: false
            val zdt2InFuture2 = zdt2?.isAfter(ZonedDateTime.now()) ?: false
            if (zdt1InFuture && zdt2InFuture2) {
                zdtCurrent = if (zdt1?.isAfter(zdt2)==true) zdt1 else zdt2
            } else if (zdt1InFuture) {
                zdtCurrent = zdt1
            } else if (zdt2InFuture2) {
                zdtCurrent = zdt2
            }
            Timber.d("DateUtil -> getLatestFutureDateOfTwo: zdt1=$zdt1, zdt2=$zdt2 -> zdt1InFuture=$zdt1InFuture, zdt2InFuture2=$zdt2InFuture2, result=$zdtCurrent")
            return zdtCurrent
        }

        fun utcLocalDateFromMillis(timeInMillis: Long) : LocalDate {
            // Gives the instant's UTC calendar date whatever the device zone: at UTC+1, local
            // 00:30 on 2 Jan gives 1 Jan.
            val localDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(timeInMillis), ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDate()
            Timber.d("Search -> Filter -> getUTCLocalDateFromMillis localDate=$localDate")
            return localDate
        }

        /**
         * Returns the start of the parsed day in Vienna. On a parse error it logs and returns the
         * current moment, so callers cannot tell failure from success.
         */
        fun parseLocalDate(date : String, formatter: DateTimeFormatter): ZonedDateTime {
            val localDate: LocalDate
            try {
                localDate = LocalDate.parse(date, formatter)
                return localDate.atStartOfDay(VIENNA_ZONE)
            } catch (ex: DateTimeParseException) {
                Timber.e("Error by parsing LocalDate for date: $date, error: ${ex.message}")
                return ZonedDateTime.now()
            }
        }
    }

    fun formatMpsDateNoWeekDay(date: LocalDate): String {
        return formatDate(date, dtfMpsDateNoWeekDay.value)
    }

    /**
     * Parses only the yyyy-MM-dd form, so "2025-01-02" becomes "02.01.2025". Unparsable input
     * falls back to today's date.
     */
    fun formatIso8601Date(dateIos8601: String): String {
        var localDate: LocalDate
        try {
            localDate = LocalDate.parse(dateIos8601, defaultFormatter)
        } catch (ex: DateTimeParseException) {
            Timber.e("Error by parsing LocalDate for date: $dateIos8601, error: ${ex.message}")
            localDate = LocalDate.now()
        }
        return formatMpsDateNoWeekDay(localDate)
    }

    /**
     * The stored ABO_USER_FREE_DAYS day, read as yyyy-MM-dd and moved to 23:59:59 Vienna time;
     * null when missing or empty. An unparsable value goes through parseLocalDate's fallback and
     * yields now plus 23:59:59.
     */
    val userFreeDaysEnd : ZonedDateTime?
        get() {
            val userFreeDaysEndDate = prefs.prefs.getString("ABO_USER_FREE_DAYS", null)
            return if (userFreeDaysEndDate != null && userFreeDaysEndDate.isNotEmpty()) {
                    parseLocalDate(userFreeDaysEndDate, defaultFormatter).plusHours(23).plusMinutes(59).plusSeconds(59)
                } else {
                    null
                }
        }

    fun formatDateDefault(date: LocalDate): String {
        return formatDate(date, defaultFormatter)
    }

    /**
     * Picks the later future end of the passed date and the stored one, or returns null if neither
     * is still to come.
     */
    fun formatFreeDays(freeDaysEnd: Date?): String? {
        val end1 : ZonedDateTime? = if (freeDaysEnd!=null) freeDaysEnd.toZonedDateTime() else null
        val end2 : ZonedDateTime? = userFreeDaysEnd
        val zdtEndFreeDays : ZonedDateTime? = latestFutureDateOfTwo(end1, end2)
        if (zdtEndFreeDays!=null) {
            // Drops minutes and seconds so the hour-only pattern reads as a full hour: 2 Jan
            // 23:59:59 prints "02.01.um 23 Uhr".
            val endFreeDays = zdtEndFreeDays.minusMinutes(zdtEndFreeDays.minute.toLong()).minusSeconds(zdtEndFreeDays.second.toLong())
            return formatZonedDateTime(endFreeDays, dtfFreeDays.value)
        } else {
            return null
        }
    }

    /**
     * A short German weekday, then e.g. ", 02.01.2025 14:30h". withZone converts the value to
     * Vienna time before printing.
     */
    private fun getNewsTickerDateFormatter(): Lazy<DateTimeFormatter> = lazy {
        DateTimeFormatterBuilder()
            .appendText(DAY_OF_WEEK, TextStyle.SHORT)
            .appendPattern(", dd.MM.yyyy HH:mm")
            .appendPattern("'h'")
            .toFormatter(Locale.GERMANY)
            .withZone(VIENNA_ZONE)
    }

    fun formatMpsDate(date: LocalDate): String {
        return formatDate(date, dtfMpsDate.value)
    }

    /**
     * Expects the weekday form. On a parse error, parseLocalDate's fallback gives today.
     */
    fun parseMpsDate(date: String): LocalDate {
        return parseLocalDate(date, dtfMpsDate.value).toLocalDate()
    }

    /**
     * Returns null for an empty or unparsable string. The input is RFC 1123, e.g. "Thu, 2 Jan 2025
     * 13:30:00 GMT".
     */
    fun formatNewsTickerDate(dateString: String): String? {
        var newsTickerDate: String? = null
        val tickerDate = dateString
        if (!tickerDate.isEmpty()) {
            try {
                val tickerDateTime = ZonedDateTime.parse(tickerDate, DateTimeFormatter.RFC_1123_DATE_TIME)
                // Compares the date in the string's own offset with the device's current date. A
                // match uses the today text resource with HH:mm in Vienna time; other dates use
                // the full ticker format.
                newsTickerDate = if (tickerDateTime.toLocalDate() == LocalDate.now()) {
                    application.getString(R.string.newsticker_today, dtfNewsTickerToday.value.format(tickerDateTime))
                } else {
                    dtfNewsTicker.value.format(tickerDateTime)
                }
            } catch (ex: DateTimeParseException) {
                Timber.v("getNewsTickerDate -> parsing exception: $ex")
            }
        }

        return newsTickerDate
    }

    /**
     * Starts from now minus semanticSearchPeriod days for semantic search, or from
     * powerSearchAvailableSince otherwise. Each falls back to today when absent.
     */
    suspend fun getOldestPossibleSearchDate(isSemantic: Boolean): LocalDate {
        val appSettings = appConfig.getApplicationSettings()
        val powerSearchLastAvailableSince = if (isSemantic) {
            appSettings?.semanticSearchPeriod?.let { LocalDate.now().minusDays(it.toLong()) } ?: LocalDate.now()
        } else {
            appSettings?.powerSearchAvailableSince ?: LocalDate.now()
        }

        var result: LocalDate = powerSearchLastAvailableSince
        val availablePeriod = appSettings?.availablePeriod ?: 0
        // A positive availablePeriod other than 999999 can only move the date later. For example,
        // a start of 2020-01-01 with 30 days, on 31 Mar 2025, gives 1 Mar 2025.
        if (availablePeriod > 0 && availablePeriod != 999999) {
            val referenceWithAvailablePeriod = LocalDate.now().minusDays(availablePeriod.toLong())
            if (referenceWithAvailablePeriod.isAfter(result)) {
                result = referenceWithAvailablePeriod
            }
        }

        Timber.d("DateUtil -> getOldestPossibleSearchDate: $result")
        return result
    }

    /**
     * The first pattern takes offsets like +0100 or Z, and the fallback takes the Z-pattern form.
     * If both fail, the second DateTimeParseException reaches the caller. The result is moved to
     * the device zone.
     */
    fun parseIsoDateTime(date: String): ZonedDateTime {
        return try {
            ZonedDateTime.parse(date, dtfIso.value).withZoneSameInstant(ZoneId.systemDefault())
        } catch (ex: DateTimeParseException) {
            // error -> try second parse of iso8601 variant
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            ZonedDateTime.parse(date, formatter).withZoneSameInstant(ZoneId.systemDefault())
        }
    }

    fun shouldAppTriggerInitCallsAgain(): Boolean {
        // This is 0 when never stored, so the difference is huge and the result true.
        val lastStartMillis = prefs.prefs.getLong("LAST_START_APP", 0L)
        val currentTime: Long = Date().getTime()

        val diff = currentTime - lastStartMillis
        val diffMinuteSeconds = diff / 1000 % 60
        val diffMinuteMinutes = diff / (60 * 1000) % 60
        val diffMinuteHours = diff / (60 * 60 * 1000) % 24

        // The log string wraps every 24 hours; the decision uses the full difference.
        val logTimeString = String.format("%02d:%02d:%02d", diffMinuteHours, diffMinuteMinutes, diffMinuteSeconds)
        // more than 240 minutes since the last app start
        val shouldDoInitCallsAgain = Math.abs(Date().getTime() - lastStartMillis) > 240L * 60 * 1000
        var logText = "AppState -> shouldAppTriggerInitCallsAgain = $shouldDoInitCallsAgain -> Last app-start was $logTimeString ago"
        logText += "-> Interval for calls is set to 240"
        Timber.i(logText)

        // Uses an absolute value, so a stored start more than 240 minutes in the future also
        // returns true. This method does not update LAST_START_APP.
        return shouldDoInitCallsAgain
    }

    /**
     * True when [millis] lies 24 hours or more away from now (in either direction, as the app-start check above
     * reads its interval).
     */
    fun moreThan24HoursAgo(millis: Long): Boolean = Math.abs(Date().getTime() - millis) >= 24L * 60 * 60 * 1000

    /** Whether the date is still to come (false without one). */
    fun isInFuture(date: Date?): Boolean = date != null && date.after(Date())

    private fun getDefaultDateFormatter(): Lazy<DateTimeFormatter> = lazy {
        DateTimeFormatter.ofPattern("yyyy-MM-dd")
    }

    private fun getIso8601DateFormatter(): Lazy<DateTimeFormatter> = lazy {
        // Produces e.g. "2025-01-02T13:30:00.000+0100"; XX prints Z for a zero offset.
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXX")
    }

    private fun getShortFormatter(): Lazy<DateTimeFormatter> = lazy {
        DateTimeFormatterBuilder()
            .appendPattern("dd.MM.yyyy")
            .toFormatter(Locale.GERMANY)
    }

    /**
     * Has no zone, so it formats only values that carry hour and minute fields, e.g. "14:30h".
     */
    private fun getTimeFormatter(): Lazy<DateTimeFormatter> = lazy {
        DateTimeFormatterBuilder()
            .appendPattern("HH:mm")
            .appendPattern("'h'")
            .toFormatter()
    }

    private fun getLongDateFormatter(): Lazy<DateTimeFormatter> = lazy {
        DateTimeFormatterBuilder()
            .appendText(DAY_OF_WEEK, TextStyle.SHORT)
            .appendPattern(", dd.MM.yyyy")
            .toFormatter(Locale.GERMANY)
    }

    private fun getWeekDayDateFormatter(): Lazy<DateTimeFormatter> = lazy {
        DateTimeFormatterBuilder()
            .appendText(DAY_OF_WEEK, TextStyle.SHORT)
            .toFormatter(Locale.GERMANY)
    }


    private fun getMpsDateFormatterNoWeekDay(): Lazy<DateTimeFormatter> = lazy {
        DateTimeFormatterBuilder()
            .appendPattern("dd.MM.yyyy")
            .toFormatter(Locale.GERMANY)
    }

    private fun getMpsDateFormatter(): Lazy<DateTimeFormatter> = lazy {
        DateTimeFormatterBuilder()
            .appendText(DAY_OF_WEEK, TextStyle.SHORT)
            .appendPattern(", dd.MM.yyyy")
            .toFormatter(Locale.GERMANY)
    }

    private fun getFreeDaysDateFormatter(): Lazy<DateTimeFormatter> = lazy {
        // No zone or locale, so the hour comes from the value's own zone.
        DateTimeFormatter.ofPattern("dd.MM.'um' HH' Uhr'")
    }

    private fun getNewsTickerTimeFormatter(): Lazy<DateTimeFormatter> = lazy {
        // Same time as the ticker pattern, but without the trailing h.
        DateTimeFormatterBuilder()
            .appendPattern("HH:mm")
            .toFormatter()
            .withZone(VIENNA_ZONE)
    }
}
