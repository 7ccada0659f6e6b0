/*
 * Converts TimeZoneId to and from its zone id string for kotlinx.serialization.
 */
package app.serial

import datetime.TimeZoneId
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object TimeZoneSerializer : KSerializer<TimeZoneId> {
    override val descriptor = PrimitiveSerialDescriptor("kotlinx.datetime.TimeZone", PrimitiveKind.STRING)
    /**
     * TimeZoneId.fromId resolves the decoded text.
     */
    override fun deserialize(decoder: Decoder): TimeZoneId = TimeZoneId.fromId(decoder.decodeString())
    /**
     * Writes value.zoneId.id, the text that fromId takes back.
     */
    override fun serialize(encoder: Encoder, value: TimeZoneId) = encoder.encodeString(value.zoneId.id)
}
