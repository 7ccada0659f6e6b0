/*
 * Reads a LocalDate from a string that holds a date, optionally followed by a time and a zone.
 * Parsing goes through one shared formatter, and only the calendar date is kept.
 */
package app.util

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.buildClassSerialDescriptor

object LocalDateSerializer : KSerializer<LocalDate> {
    /**
     * Everything after the date is optional. The parseDefaulting calls fill a missing hour, minute
     * or second with 0, so a bare yyyy-MM-dd string still forms a LocalDateTime at midnight.
     */
    val formatter: DateTimeFormatter = DateTimeFormatterBuilder()
        .appendPattern("yyyy-MM-dd[['T'][HH][:mm][:ss][.SSS][z]]")
        .parseDefaulting(ChronoField.HOUR_OF_DAY, 0L)
        .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0L)
        .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0L)
        .toFormatter()

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("java.time.LocalDate")

    override fun deserialize(decoder: Decoder): LocalDate {
        val encodedString = decoder.decodeString()
        // atZone keeps the local fields unchanged, so the returned date is the date that was
        // parsed; zone text matched by z does not shift it.
        return LocalDateTime.parse(encodedString, formatter)
            .atZone(ZoneId.of("Europe/Vienna"))
            .toLocalDate()
    }

    override fun serialize(encoder: Encoder, value: LocalDate) {
        // writes only an empty structure; the date itself is not encoded
        val composite = encoder.beginStructure(descriptor)
        composite.endStructure(descriptor)
    }
}
