/*
 * Serializes MesStatusResponse by hand in the plugin's generated form, mapping element 0 to the
 * optional URL string and element 1 to the boolean stored under mesSiteEnabled. Both elements are
 * optional. The decoder's starting values match the data class defaults, so absent keys give the
 * same result as the constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

internal object MesStatusResponseSerializer : GeneratedSerializer<MesStatusResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.MesStatusResponse", this, 2).apply {
            addElement("mesSiteUrl", true)
            // The serial key is mesSiteEnabled while the Kotlin property is isMesSiteEnabled,
            // matching the @SerialName on the class.
            addElement("mesSiteEnabled", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer.nullable, BooleanSerializer)
    }

    override fun deserialize(decoder: Decoder): MesStatusResponse {
        val descriptor: SerialDescriptor = descriptor
        val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        var decodeElementIndex: Int
        var mesSiteUrl: String? = null
        var index = 0
        // Starts at false, so a missing mesSiteEnabled key yields the same value as the
        // constructor default.
        var isMesSiteEnabled = false
        var shouldDecode = true
        while (shouldDecode) {
            decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                -1 -> shouldDecode = false
                0 -> {
                    mesSiteUrl = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer, mesSiteUrl)
                    index = index or 0x01
                }
                1 -> {
                    // Decoded as a plain boolean rather than a nullable element, so the input
                    // value has to be a boolean, not null.
                    isMesSiteEnabled = compositeDecoder.decodeBooleanElement(descriptor, 1)
                    index = index or 0x02
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        return MesStatusResponse(mesSiteUrl = mesSiteUrl, isMesSiteEnabled = isMesSiteEnabled)
    }

    override fun serialize(encoder: Encoder, value: MesStatusResponse) {
        val descriptor: SerialDescriptor = descriptor
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.mesSiteUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.mesSiteUrl)
        }
        // false is treated like the default and skipped unless the encoder asks for defaults. With
        // default Json settings, MesStatusResponse(null, false) encodes as {} and
        // MesStatusResponse("x", true) as {"mesSiteUrl":"x","mesSiteEnabled":true}.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.isMesSiteEnabled) {
            compositeEncoder.encodeBooleanElement(descriptor, 1, value.isMesSiteEnabled)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
