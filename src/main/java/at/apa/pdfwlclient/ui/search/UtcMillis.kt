package at.apa.pdfwlclient.ui.search

import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime

/** The instant in epoch milliseconds, as the Material date picker takes its bounds and selection. */
fun ZonedDateTime.toUtcMillis(): Long = toInstant().toEpochMilli()

/** The start of this day in UTC, in epoch milliseconds (the Material date picker's day value). */
fun LocalDate.toUtcMillis(): Long = atStartOfDay(ZoneOffset.UTC).toUtcMillis()
