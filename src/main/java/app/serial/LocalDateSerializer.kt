/*
 * Converts CalendarDate to and from a string for kotlinx.serialization. serialize writes toString
 * output. deserialize picks DateFormats.isoFormat and checks it by reference identity. When the
 * check matches, the text goes to java.time.LocalDate.parse. Otherwise the format's own parser is
 * used.
 */
package app.serial

import dateformat.DateFormats
import dateformat.TextFormat
import datetime.CalendarDate
import java.time.format.DateTimeParseException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import parsing.InvalidFormatException

object LocalDateSerializer : KSerializer<CalendarDate> {
    override val descriptor = PrimitiveSerialDescriptor("kotlinx.datetime.LocalDate", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): CalendarDate {
        val input = decoder.decodeString()
        val format: TextFormat = DateFormats.isoFormat.value
        // The ISO format is parsed directly with java.time.
        if (format === DateFormats.isoFormat.value) {
            return try {
                // LocalDate.parse takes ISO yyyy-MM-dd text and throws DateTimeParseException for
                // anything else.
                CalendarDate(java.time.LocalDate.parse(input))
            } catch (exception: DateTimeParseException) {
                // The java.time exception is kept as the cause of InvalidFormatException.
                throw InvalidFormatException(exception)
            }
        }
        // A parser result that is not a CalendarDate fails this cast with ClassCastException.
        return format.parse(input) as CalendarDate
    }

    override fun serialize(encoder: Encoder, value: CalendarDate) = encoder.encodeString(value.toString())
}
