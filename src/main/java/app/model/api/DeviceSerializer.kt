/*
 * Converts Device to and from a kotlinx.serialization format as a structure of 15 elements, of
 * which only id is required. The descriptor built in init fixes each element's index, and
 * childSerializers, deserialize and serialize use those indices in the same order, so adding or
 * reordering an element means changing all four. Deserialize collects values into locals and a bit
 * mask, rejects input that lacks id, and then fills a new Device through its mutable properties.
 * Serialize always writes id and writes every other property only when it is non-null or the
 * format asks for defaults, so a null property is left out and reads back as null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import app.util.DateSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object DeviceSerializer : GeneratedSerializer<Device> {
    override val descriptor: SerialDescriptor
    init {
        val serialDesc = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.Device", this, 15)
        // Passing false makes id the one required element. The other 14 elements pass true and may
        // be absent.
        serialDesc.addElement("id", false)
        serialDesc.addElement("aboId", true)
        serialDesc.addElement("adminDevice", true)
        serialDesc.addElement("alwaysAuthorized", true)
        serialDesc.addElement("clientVersion", true)
        serialDesc.addElement("deviceLog", true)
        serialDesc.addElement("deviceType", true)
        serialDesc.addElement("locale", true)
        serialDesc.addElement("pushToken", true)
        serialDesc.addElement("region", true)
        serialDesc.addElement("registrationTime", true)
        serialDesc.addElement("freedaysExpiredTime", true)
        serialDesc.addElement("osVersion", true)
        serialDesc.addElement("deviceModel", true)
        serialDesc.addElement("aboLoggedIn", true)
        descriptor = serialDesc
    }

    /**
     * The order matches the descriptor. Index 0 is the non-null id string, indices 10 and 11 use
     * DateSerializer, and the rest are nullable strings or booleans.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer().nullable,
            Boolean.serializer().nullable,
            Boolean.serializer().nullable,
            String.serializer().nullable,
            Boolean.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            DateSerializer.nullable,
            DateSerializer.nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Boolean.serializer().nullable,
        )
    }

    override fun deserialize(decoder: Decoder): Device {
        val dec = decoder.beginStructure(descriptor)
        // Element i sets bit 1 shl i, so id is bit 1 and aboLoggedIn, at index 14, is bit 16384.
        // All 15 bits fit in the Int.
        var bitMask0 = 0
        var local0: String? = null
        var local1: String? = null
        var local2: Boolean? = null
        var local3: Boolean? = null
        var local4: String? = null
        var local5: Boolean? = null
        var local6: String? = null
        var local7: String? = null
        var local8: String? = null
        var local9: String? = null
        var local10: java.util.Date? = null
        var local11: java.util.Date? = null
        var local12: String? = null
        var local13: String? = null
        var local14: Boolean? = null
        var iflag = true
        while (iflag) {
            // The loop runs until decodeElementIndex returns -1. A repeated key overwrites the
            // earlier local, and an index outside 0 to 14 throws UnknownFieldException.
            when (val index = dec.decodeElementIndex(descriptor)) {
                -1 -> iflag = false
                0 -> {
                    bitMask0 = bitMask0 or 1
                    // id is decoded as a non-null string, while every other element goes through a
                    // nullable serializer.
                    local0 = dec.decodeStringElement(descriptor, 0)
                }
                1 -> {
                    bitMask0 = bitMask0 or 2
                    // The value already decoded for this index, null at first, is passed along as
                    // previousValue.
                    local1 = dec.decodeNullableSerializableElement(descriptor, 1, String.serializer(), local1)
                }
                2 -> {
                    bitMask0 = bitMask0 or 4
                    local2 = dec.decodeNullableSerializableElement(descriptor, 2, Boolean.serializer(), local2)
                }
                3 -> {
                    bitMask0 = bitMask0 or 8
                    local3 = dec.decodeNullableSerializableElement(descriptor, 3, Boolean.serializer(), local3)
                }
                4 -> {
                    bitMask0 = bitMask0 or 16
                    local4 = dec.decodeNullableSerializableElement(descriptor, 4, String.serializer(), local4)
                }
                5 -> {
                    bitMask0 = bitMask0 or 32
                    local5 = dec.decodeNullableSerializableElement(descriptor, 5, Boolean.serializer(), local5)
                }
                6 -> {
                    bitMask0 = bitMask0 or 64
                    local6 = dec.decodeNullableSerializableElement(descriptor, 6, String.serializer(), local6)
                }
                7 -> {
                    bitMask0 = bitMask0 or 128
                    local7 = dec.decodeNullableSerializableElement(descriptor, 7, String.serializer(), local7)
                }
                8 -> {
                    bitMask0 = bitMask0 or 256
                    local8 = dec.decodeNullableSerializableElement(descriptor, 8, String.serializer(), local8)
                }
                9 -> {
                    bitMask0 = bitMask0 or 512
                    local9 = dec.decodeNullableSerializableElement(descriptor, 9, String.serializer(), local9)
                }
                10 -> {
                    bitMask0 = bitMask0 or 1024
                    // The dates at indices 10 and 11 are read through DateSerializer, so their
                    // wire form is whatever that serializer defines.
                    local10 = dec.decodeNullableSerializableElement(descriptor, 10, DateSerializer, local10)
                }
                11 -> {
                    bitMask0 = bitMask0 or 2048
                    local11 = dec.decodeNullableSerializableElement(descriptor, 11, DateSerializer, local11)
                }
                12 -> {
                    bitMask0 = bitMask0 or 4096
                    local12 = dec.decodeNullableSerializableElement(descriptor, 12, String.serializer(), local12)
                }
                13 -> {
                    bitMask0 = bitMask0 or 8192
                    local13 = dec.decodeNullableSerializableElement(descriptor, 13, String.serializer(), local13)
                }
                14 -> {
                    bitMask0 = bitMask0 or 16384
                    local14 = dec.decodeNullableSerializableElement(descriptor, 14, Boolean.serializer(), local14)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        dec.endStructure(descriptor)
        // "id" is the only required element
        if (bitMask0 and 1 == 0) {
            // The golden mask 1 names id as required. For input holding only aboId and locale,
            // bitMask0 is 2 + 128 = 130, bit 1 is clear, and the missing-field exception reports
            // id.
            throwMissingFieldException(bitMask0, 1, descriptor)
        }
        // Device is built empty and then filled. local0!! cannot fail, because reaching this point
        // means bit 1 was set and id was decoded.
        return Device().apply {
            id = local0!!
            // A clear bit yields null, the same value the local already holds, so an absent
            // element and an explicit null both end as null.
            aboId = if (bitMask0 and 2 == 0) null else local1
            isAdminDevice = if (bitMask0 and 4 == 0) null else local2
            isAlwaysAuthorized = if (bitMask0 and 8 == 0) null else local3
            clientVersion = if (bitMask0 and 16 == 0) null else local4
            isDeviceLog = if (bitMask0 and 32 == 0) null else local5
            deviceType = if (bitMask0 and 64 == 0) null else local6
            locale = if (bitMask0 and 128 == 0) null else local7
            pushToken = if (bitMask0 and 256 == 0) null else local8
            region = if (bitMask0 and 512 == 0) null else local9
            registrationTime = if (bitMask0 and 1024 == 0) null else local10
            freedaysExpiredTime = if (bitMask0 and 2048 == 0) null else local11
            osVersion = if (bitMask0 and 4096 == 0) null else local12
            deviceModel = if (bitMask0 and 8192 == 0) null else local13
            aboLoggedIn = if (bitMask0 and 16384 == 0) null else local14
        }
    }

    override fun serialize(encoder: Encoder, value: Device) {
        val output = encoder.beginStructure(descriptor)
        // Each property is read once into a local before any element is written.
        val local0 = value.id
        val local1 = value.aboId
        val local2 = value.isAdminDevice
        val local3 = value.isAlwaysAuthorized
        val local4 = value.clientVersion
        val local5 = value.isDeviceLog
        val local6 = value.deviceType
        val local7 = value.locale
        val local8 = value.pushToken
        val local9 = value.region
        val local10 = value.registrationTime
        val local11 = value.freedaysExpiredTime
        val local12 = value.osVersion
        val local13 = value.deviceModel
        val local14 = value.aboLoggedIn
        // id is written unconditionally because the read side requires it.
        output.encodeStringElement(descriptor, 0, local0)
        // A null element is skipped unless shouldEncodeElementDefault asks for defaults, for
        // example a JSON encoder with encodeDefaults on. A skipped element decodes back to null.
        if (output.shouldEncodeElementDefault(descriptor, 1) || local1 != null) {
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), local1)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || local2 != null) {
            output.encodeNullableSerializableElement(descriptor, 2, Boolean.serializer(), local2)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || local3 != null) {
            output.encodeNullableSerializableElement(descriptor, 3, Boolean.serializer(), local3)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || local4 != null) {
            output.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.clientVersion)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || local5 != null) {
            output.encodeNullableSerializableElement(descriptor, 5, Boolean.serializer(), local5)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || local6 != null) {
            output.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.deviceType)
        }
        if (output.shouldEncodeElementDefault(descriptor, 7) || local7 != null) {
            output.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.locale)
        }
        if (output.shouldEncodeElementDefault(descriptor, 8) || local8 != null) {
            output.encodeNullableSerializableElement(descriptor, 8, String.serializer(), value.pushToken)
        }
        if (output.shouldEncodeElementDefault(descriptor, 9) || local9 != null) {
            output.encodeNullableSerializableElement(descriptor, 9, String.serializer(), value.region)
        }
        if (output.shouldEncodeElementDefault(descriptor, 10) || local10 != null) {
            output.encodeNullableSerializableElement(descriptor, 10, DateSerializer, value.registrationTime)
        }
        if (output.shouldEncodeElementDefault(descriptor, 11) || local11 != null) {
            output.encodeNullableSerializableElement(descriptor, 11, DateSerializer, value.freedaysExpiredTime)
        }
        if (output.shouldEncodeElementDefault(descriptor, 12) || local12 != null) {
            output.encodeNullableSerializableElement(descriptor, 12, String.serializer(), value.osVersion)
        }
        if (output.shouldEncodeElementDefault(descriptor, 13) || local13 != null) {
            output.encodeNullableSerializableElement(descriptor, 13, String.serializer(), value.deviceModel)
        }
        if (output.shouldEncodeElementDefault(descriptor, 14) || local14 != null) {
            output.encodeNullableSerializableElement(descriptor, 14, Boolean.serializer(), local14)
        }
        // endStructure closes the structure opened by beginStructure and must follow the last
        // element.
        output.endStructure(descriptor)
    }
}
