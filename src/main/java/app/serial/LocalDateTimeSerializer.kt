/*
 * Converts EventTime to and from a string for kotlinx.serialization. Decoding wraps
 * java.time.LocalDateTime.parse, and encoding writes toString output.
 */
package app.serial

import datetime.EventTime
import java.time.format.DateTimeParseException
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import parsing.InvalidFormatException

object LocalDateTimeSerializer : KSerializer<EventTime> {
    override val descriptor = PrimitiveSerialDescriptor("kotlinx.datetime.LocalDateTime", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): EventTime = try {
        // LocalDateTime.parse accepts only ISO date-time text with a 'T' between date and time,
        // and no offset or zone.
        EventTime(java.time.LocalDateTime.parse(decoder.decodeString()))
    } catch (exception: DateTimeParseException) {
        // Parse errors are turned into InvalidFormatException, with the java.time exception as the
        // cause.
        throw InvalidFormatException(exception)
    }

    override fun serialize(encoder: Encoder, value: EventTime) = encoder.encodeString(value.toString())
}
