/*
 * Converts DashboardWidgetConfig to and from a nine-element structure through
 * kotlinx.serialization's Encoder and Decoder. The init block builds the descriptor once, listing
 * element names in index order, and every element is marked optional, so any key may be absent.
 * deserialize reads elements by index into local slots, builds the object from the first seven and
 * then assigns options and flags; serialize writes the same indices back and skips values equal to
 * their defaults unless the encoder asks for defaults. Indices in the descriptor,
 * childSerializers, deserialize and serialize must stay aligned.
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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object DashboardWidgetConfigSerializer : GeneratedSerializer<DashboardWidgetConfig> {

  /**
   * Assigned exactly once in init; its element order defines the indices 0 to 8 used by the other
   * methods.
   */
  override val descriptor: SerialDescriptor

  init {
    // The count 9 must match the number of addElement calls below; the string is the structure's
    // serial name.
    val obj = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig", this, 9)
    // The true flag marks the element optional, so decoding tolerates its absence and keeps the
    // local default.
    obj.addElement("id", true)
    obj.addElement("key", true)
    obj.addElement("queryMode", true)
    obj.addElement("pageSize", true)
    obj.addElement("title", true)
    obj.addElement("showAllLabel", true)
    obj.addElement("showAll", true)
    obj.addElement("shelfIssuesResponse", true)
    obj.addElement("snappedToPosition", true)
    descriptor = obj
  }

  /**
   * Element serializers in descriptor order; only index 8 is non-nullable, matching the plain Int
   * decoded and encoded for it.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      IntSerializer.nullable,
      StringSerializer.nullable,
      StringSerializer.nullable,
      IntSerializer.nullable,
      StringSerializer.nullable,
      StringSerializer.nullable,
      BooleanSerializer.nullable,
      ShelfIssuesResponseSerializer.nullable,
      IntSerializer
  )

  override fun deserialize(decoder: Decoder): DashboardWidgetConfig {
    val desc = descriptor
    val c = decoder.beginStructure(desc)
    // Locals start at null for the nullable elements and at 0 for element 8, so absent keys reach
    // the object as null or 0.
    var b0: Int? = null
    var b1: String? = null
    var b2: String? = null
    var b3: Int? = null
    var b4: String? = null
    var b5: String? = null
    var b6: Boolean? = null
    var b7: ShelfIssuesResponse? = null
    var i = 0
    var b8 = 0
    var z = true
    // Loops until decodeElementIndex returns -1 for end of structure; elements may arrive in any
    // order, and a repeated index overwrites the earlier value, which is passed in as the previous
    // value.
    while (z) {
      val n = c.decodeElementIndex(desc)
      when (n) {
        -1 -> z = false
        0 -> { b0 = c.decodeNullableSerializableElement(desc, 0, IntSerializer, b0).also { i = i or 1 } }
        1 -> { b1 = c.decodeNullableSerializableElement(desc, 1, StringSerializer, b1).also { i = i or 2 } }
        2 -> { b2 = c.decodeNullableSerializableElement(desc, 2, StringSerializer, b2).also { i = i or 4 } }
        3 -> { b3 = c.decodeNullableSerializableElement(desc, 3, IntSerializer, b3).also { i = i or 8 } }
        4 -> { b4 = c.decodeNullableSerializableElement(desc, 4, StringSerializer, b4).also { i = i or 16 } }
        5 -> { b5 = c.decodeNullableSerializableElement(desc, 5, StringSerializer, b5).also { i = i or 32 } }
        6 -> { b6 = c.decodeNullableSerializableElement(desc, 6, BooleanSerializer, b6).also { i = i or 64 } }
        7 -> { b7 = c.decodeNullableSerializableElement(desc, 7, ShelfIssuesResponseSerializer, b7).also { i = i or 128 } }
        // Element 8 uses the primitive Int path because it has no null state.
        8 -> { b8 = c.decodeIntElement(desc, 8).also { i = i or 256 } }
        else -> throw UnknownFieldException(n)
      }
    }
    // endStructure follows the loop so the decoder closes the object before the value is built.
    c.endStructure(desc)
    // Only the first seven values go through the constructor; elements 7 and 8 are assigned to
    // options and flags afterwards. Example: input holding only "key":"news" yields key news,
    // every other property null and flags 0.
    return DashboardWidgetConfig(b0, b1, b2, b3, b4, b5, b6).also { it.options = b7; it.flags = b8 }
  }

  /**
   * The id element is read from categoryId, shelfIssuesResponse from options and snappedToPosition
   * from flags; the written key names come from the descriptor, not from these properties.
   */
  override fun serialize(encoder: Encoder, value: DashboardWidgetConfig) {
    val id = value.categoryId
    val key = value.key
    val queryMode = value.queryMode
    val pageSize = value.pageSize
    val title = value.title
    val showAllLabel = value.showAllLabel
    val showAll = value.showAll
    val shelfIssuesResponse = value.options
    val snappedToPosition = value.flags
    val desc = descriptor
    val c = encoder.beginStructure(desc)
    // Each nullable element is written only when non-null or when the encoder requests defaults;
    // otherwise the key is left out and a later decode yields null again.
    if (c.shouldEncodeElementDefault(desc, 0) || id != null) {
      c.encodeNullableSerializableElement(desc, 0, IntSerializer, id)
    }
    if (c.shouldEncodeElementDefault(desc, 1) || key != null) {
      c.encodeNullableSerializableElement(desc, 1, StringSerializer, key)
    }
    if (c.shouldEncodeElementDefault(desc, 2) || queryMode != null) {
      c.encodeNullableSerializableElement(desc, 2, StringSerializer, queryMode)
    }
    if (c.shouldEncodeElementDefault(desc, 3) || pageSize != null) {
      c.encodeNullableSerializableElement(desc, 3, IntSerializer, pageSize)
    }
    if (c.shouldEncodeElementDefault(desc, 4) || title != null) {
      c.encodeNullableSerializableElement(desc, 4, StringSerializer, title)
    }
    if (c.shouldEncodeElementDefault(desc, 5) || showAllLabel != null) {
      c.encodeNullableSerializableElement(desc, 5, StringSerializer, showAllLabel)
    }
    if (c.shouldEncodeElementDefault(desc, 6) || showAll != null) {
      c.encodeNullableSerializableElement(desc, 6, BooleanSerializer, showAll)
    }
    if (c.shouldEncodeElementDefault(desc, 7) || shelfIssuesResponse != null) {
      c.encodeNullableSerializableElement(desc, 7, ShelfIssuesResponseSerializer, shelfIssuesResponse)
    }
    // flags is left out at 0, its decode default, so 0 round-trips as an absent key; for example
    // flags 3 is written and flags 0 is not.
    if (c.shouldEncodeElementDefault(desc, 8) || snappedToPosition != 0) {
      c.encodeIntElement(desc, 8, snappedToPosition)
    }
    c.endStructure(desc)
  }
}
