/*
 * Converts TimeOfDay to and from a string for kotlinx.serialization. serialize writes toString
 * output. deserialize takes TimeFormats.isoFormat and checks it by reference identity. When the
 * check matches, the text goes to java.time.LocalTime.parse. Otherwise the format's own parser is
 * used and the result is cast.
 */
package app.serial

import dateformat.TextFormat
import dateformat.TimeFormats
import datetime.TimeOfDay
import java.time.format.DateTimeParseException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import parsing.InvalidFormatException

object LocalTimeSerializer : KSerializer<TimeOfDay> {
    override val descriptor = PrimitiveSerialDescriptor("kotlinx.datetime.LocalTime", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): TimeOfDay {
        val input = decoder.decodeString()
        val format: TextFormat = TimeFormats.isoFormat.value
        // The ISO format is parsed directly with java.time.
        if (format === TimeFormats.isoFormat.value) {
            return try {
                // LocalTime.parse accepts ISO HH:mm text with optional seconds and fraction, and
                // rejects anything else with DateTimeParseException.
                TimeOfDay(java.time.LocalTime.parse(input))
            } catch (exception: DateTimeParseException) {
                // The java.time exception is kept as the cause of InvalidFormatException.
                throw InvalidFormatException(exception)
            }
        }
        // A parser result that is not a TimeOfDay fails this cast with ClassCastException.
        return format.parse(input) as TimeOfDay
    }

    override fun serialize(encoder: Encoder, value: TimeOfDay) = encoder.encodeString(value.toString())
}
