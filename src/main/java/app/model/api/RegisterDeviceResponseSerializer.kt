/*
 * Converts RegisterDeviceResponse to and from a one-element structure whose only key, deviceId, is
 * an optional nullable string. deserialize loops over element indices until -1, keeping the last
 * deviceId seen, and builds the response with null when the key is absent. serialize writes
 * deviceId only when it is non-null or when the encoder requests defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object RegisterDeviceResponseSerializer : GeneratedSerializer<RegisterDeviceResponse> {

  override val descriptor: SerialDescriptor

  init {
    val obj = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.RegisterDeviceResponse", this, 1)
    obj.addElement("deviceId", true)
    descriptor = obj
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      StringSerializer.nullable
  )

  override fun deserialize(decoder: Decoder): RegisterDeviceResponse {
    val desc = descriptor
    val c = decoder.beginStructure(desc)
    var b0: String? = null
    var i = 0
    var z = true
    while (z) {
      // Any index other than 0 or -1 is reported as UnknownFieldException.
      val n = c.decodeElementIndex(desc)
      when (n) {
        -1 -> z = false
        0 -> { b0 = c.decodeNullableSerializableElement(desc, 0, StringSerializer, b0).also { i = i or 1 } }
        else -> throw UnknownFieldException(n)
      }
    }
    c.endStructure(desc)
    return RegisterDeviceResponse(b0)
  }

  override fun serialize(encoder: Encoder, value: RegisterDeviceResponse) {
    val deviceId = value.deviceId
    val desc = descriptor
    val c = encoder.beginStructure(desc)
    // A null deviceId is normally left out, and decoding an absent key gives null, so omission and
    // an explicit null read back the same.
    if (c.shouldEncodeElementDefault(desc, 0) || deviceId != null) {
      c.encodeNullableSerializableElement(desc, 0, StringSerializer, deviceId)
    }
    c.endStructure(desc)
  }
}
