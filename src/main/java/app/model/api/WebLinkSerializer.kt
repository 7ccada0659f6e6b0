/*
 * Converts WebLink to and from a five-element structure in which url is the only required key. The
 * descriptor marks url non-optional and childSerializers lists it as a non-null string.
 * deserialize records which elements arrived in a bitmask and rejects input lacking url. serialize
 * always writes url and leaves out other elements that equal their defaults unless the encoder
 * asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object WebLinkSerializer : GeneratedSerializer<WebLink> {

  override val descriptor: SerialDescriptor

  init {
    val obj = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.WebLink", this, 5)
    obj.addElement("title", true)
    // The false flag makes url required; title, iconUrl and both booleans may be missing.
    obj.addElement("url", false)
    obj.addElement("iconUrl", true)
    obj.addElement("openInternal", true)
    obj.addElement("showInternalNavigation", true)
    descriptor = obj
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      StringSerializer.nullable,
      StringSerializer,
      StringSerializer.nullable,
      BooleanSerializer,
      BooleanSerializer
  )

  override fun deserialize(decoder: Decoder): WebLink {
    val desc = descriptor
    val c = decoder.beginStructure(desc)
    var b0: String? = null
    var b1: String? = null
    var b2: String? = null
    // openInternal defaults to true when absent
    var b3 = true
    // showInternalNavigation defaults to false, so the two booleans start from opposite defaults.
    var b4 = false
    // The bit with value 2 records that url was decoded; the other bits are set as elements
    // arrive, but only that one is checked.
    var i = 0
    var z = true
    while (z) {
      val n = c.decodeElementIndex(desc)
      when (n) {
        -1 -> z = false
        0 -> { b0 = c.decodeNullableSerializableElement(desc, 0, StringSerializer, b0).also { i = i or 1 } }
        // decodeStringElement returns a non-null String, so once this branch runs b1 holds a
        // value.
        1 -> { b1 = c.decodeStringElement(desc, 1).also { i = i or 2 } }
        2 -> { b2 = c.decodeNullableSerializableElement(desc, 2, StringSerializer, b2).also { i = i or 4 } }
        3 -> { b3 = c.decodeBooleanElement(desc, 3).also { i = i or 8 } }
        4 -> { b4 = c.decodeBooleanElement(desc, 4).also { i = i or 16 } }
        else -> throw UnknownFieldException(n)
      }
    }
    c.endStructure(desc)
    // If url never arrived, b1 is still null and a missing-field error is thrown instead of building a WebLink.
    if ((i and 2) == 0 || b1 == null) throw MissingFieldException("url", desc.serialName)
    return WebLink(b0, b1, b2, b3, b4)
  }

  override fun serialize(encoder: Encoder, value: WebLink) {
    val title = value.title
    val desc = descriptor
    val c = encoder.beginStructure(desc)
    if (c.shouldEncodeElementDefault(desc, 0) || title != null) {
      c.encodeNullableSerializableElement(desc, 0, StringSerializer, title)
    }
    val url = value.url
    val showInternalNavigation = value.showInternalNavigation
    val openInternal = value.openInternal
    val iconUrl = value.iconUrl
    // url is written unconditionally because there is no default to fall back on when it is
    // missing.
    c.encodeStringElement(desc, 1, url)
    if (c.shouldEncodeElementDefault(desc, 2) || iconUrl != null) {
      c.encodeNullableSerializableElement(desc, 2, StringSerializer, iconUrl)
    }
    // openInternal is left out when true, matching the decode default; for example false is
    // written and true is not.
    if (c.shouldEncodeElementDefault(desc, 3) || !openInternal) {
      c.encodeBooleanElement(desc, 3, openInternal)
    }
    // showInternalNavigation is written only when true, since false is what decode assumes for a
    // missing key.
    if (c.shouldEncodeElementDefault(desc, 4) || showInternalNavigation) {
      c.encodeBooleanElement(desc, 4, showInternalNavigation)
    }
    c.endStructure(desc)
  }
}
