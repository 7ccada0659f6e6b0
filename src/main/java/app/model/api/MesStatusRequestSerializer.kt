/*
 * Converts MesStatusRequest, whose one required string element appKey sits at index 0, to and from
 * a structured format. deserialize loops until DECODE_DONE, keeps the last appKey read and throws
 * UnknownFieldException for any other index; serialize writes only appKey, between beginStructure
 * and endStructure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object MesStatusRequestSerializer : GeneratedSerializer<MesStatusRequest> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.MesStatusRequest", this, 1).apply {
        addElement("appKey", false)
    }

    /**
     * The single entry serves index 0 and is non-nullable, matching decodeStringElement and
     * encodeStringElement.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())

    override fun deserialize(decoder: Decoder): MesStatusRequest {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var shouldDecode = true
        var index = 0
        var appKey: String? = null

        while (shouldDecode) {
            when (val decodedIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                0 -> {
                    index = index or 0x1
                    appKey = compositeDecoder.decodeStringElement(descriptor, 0)
                }
                CompositeDecoder.DECODE_DONE -> shouldDecode = false
                else -> throw UnknownFieldException(decodedIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Input without appKey leaves the local null, and the !! then throws NullPointerException.
        return MesStatusRequest(appKey = appKey!!)
    }

    override fun serialize(encoder: Encoder, value: MesStatusRequest) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.appKey)
        compositeEncoder.endStructure(descriptor)
    }
}
