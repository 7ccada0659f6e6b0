/*
 * Converts Timestamp to and from a string for kotlinx.serialization. serialize writes toString
 * output. deserialize parses the text with InstantFormats.isoFormat and converts the resulting
 * components to a Timestamp.
 */
package app.serial

import dateformat.InstantComponents
import dateformat.InstantFormats
import dateformat.TextFormat
import datetime.Timestamp
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import parsing.InvalidFormatException

object InstantSerializer : KSerializer<Timestamp> {
    /**
     * The serial name is the kotlinx.datetime Instant name, and the value is encoded as a plain
     * string.
     */
    override val descriptor = PrimitiveSerialDescriptor("kotlinx.datetime.Instant", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): Timestamp {
        val input = decoder.decodeString()
        val format: TextFormat = InstantFormats.isoFormat
        return try {
            (format.parse(input) as InstantComponents).toTimestamp()
        } catch (exception: IllegalArgumentException) {
            // A parse failure (IllegalArgumentException) becomes InvalidFormatException, whose
            // message quotes the rejected input and which keeps the original as its cause.
            throw InvalidFormatException("Failed to parse an instant from '$input'", exception)
        }
    }

    override fun serialize(encoder: Encoder, value: Timestamp) = encoder.encodeString(value.toString())
}
