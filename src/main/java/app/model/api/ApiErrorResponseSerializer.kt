/*
 * Reads and writes ApiErrorResponse with kotlinx.serialization, field by field. The init block
 * builds a descriptor with nine optional elements. childSerializers, serialize and deserialize all
 * address those elements by the same indexes 0 to 8, so adding or moving a field means changing
 * all four places together. serialize leaves out a field that equals its compared default unless
 * the format asks for defaults. deserialize collects the fields that arrive, with a bitmask of
 * which ones came, and passes both to ApiErrorResponse's constructor. The file-level suppression
 * lets the code use kotlinx.serialization internals such as GeneratedSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
public object ApiErrorResponseSerializer : GeneratedSerializer<ApiErrorResponse> {
    /**
     * Assigned exactly once in init; that block must run before any call below reads it.
     */
    override val descriptor: SerialDescriptor

    init {
        // The element count of nine must equal the addElement calls below. The true flag marks
        // each element optional, so a missing key is not an error at descriptor level.
        val objDesc: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.ApiErrorResponse", this, 9)
        objDesc.addElement("error", true)
        objDesc.addElement("exception", true)
        objDesc.addElement("message", true)
        objDesc.addElement("path", true)
        objDesc.addElement("reason", true)
        objDesc.addElement("status", true)
        objDesc.addElement("details", true)
        objDesc.addElement("voucher", true)
        objDesc.addElement("error_description", true)
        descriptor = objDesc
    }

    @Suppress("UNCHECKED_CAST")
    public override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers: Array<Lazy<KSerializer<*>>>
        val serializerArray: Array<KSerializer<*>?>
        childSerializers = ApiErrorResponse.childSerializers
        // Slot 6 (details) takes the serializer that ApiErrorResponse itself declares for that
        // list and makes it nullable; every other slot uses a built-in or Voucher serializer.
        val kSerializerNullable: KSerializer<*> = (childSerializers[6].value as KSerializer<Any>).nullable
        serializerArray = arrayOfNulls(9)
        serializerArray[0] = String.serializer()
        serializerArray[1] = String.serializer()
        serializerArray[2] = String.serializer()
        serializerArray[3] = String.serializer()
        serializerArray[4] = String.serializer()
        serializerArray[5] = Int.serializer()
        serializerArray[6] = kSerializerNullable
        serializerArray[7] = Voucher.serializer().nullable
        serializerArray[8] = String.serializer()

        // requireNoNulls throws if any of the nine slots was left unset, so a slot forgotten when
        // a field is added fails here.
        return (serializerArray.toList()).requireNoNulls().toTypedArray()
    }

    @Suppress("UNCHECKED_CAST")
    public override fun serialize(encoder: Encoder, value: ApiErrorResponse) {
        val local_d: ApiErrorResponse = value
        val local_encoder: Encoder = encoder
        val local_serialDesc: SerialDescriptor = descriptor
        // The structure opened here must be closed by the endStructure call at the end, after all
        // nine elements have been considered.
        val localBeginStructure: CompositeEncoder = local_encoder.beginStructure(local_serialDesc)
        val local_childSerializers: Array<Lazy<KSerializer<*>>> = ApiErrorResponse.childSerializers
        val local_output: CompositeEncoder = localBeginStructure
        val local_serialDesc2: SerialDescriptor = local_serialDesc

        // Example: with error "" and a format that does not encode defaults, both checks are false
        // and the key is omitted. Any other text, for instance "Not Found", is always written.
        if (local_output.shouldEncodeElementDefault(local_serialDesc2, 0) || local_d.error != "") {
            local_output.encodeStringElement(local_serialDesc2, 0, local_d.error)
        }
        if (local_output.shouldEncodeElementDefault(local_serialDesc2, 1) || local_d.exception != "") {
            local_output.encodeStringElement(local_serialDesc2, 1, local_d.exception)
        }
        if (local_output.shouldEncodeElementDefault(local_serialDesc2, 2) || local_d.message != "") {
            local_output.encodeStringElement(local_serialDesc2, 2, local_d.message)
        }
        if (local_output.shouldEncodeElementDefault(local_serialDesc2, 3) || local_d.path != "") {
            local_output.encodeStringElement(local_serialDesc2, 3, local_d.path)
        }
        if (local_output.shouldEncodeElementDefault(local_serialDesc2, 4) || local_d.reason != "") {
            local_output.encodeStringElement(local_serialDesc2, 4, local_d.reason)
        }
        // Status is compared with -1. A status of 404 is written, and -1 is skipped unless
        // defaults are requested.
        if (local_output.shouldEncodeElementDefault(local_serialDesc2, 5) || local_d.status != -1) {
            local_output.encodeIntElement(local_serialDesc2, 5, local_d.status)
        }
        if (local_output.shouldEncodeElementDefault(local_serialDesc2, 6) || local_d.details != null) {
            // The unchecked cast reuses the same list serializer that childSerializers reports for
            // slot 6.
            local_output.encodeNullableSerializableElement(local_serialDesc2, 6, local_childSerializers[6].value as KSerializer<Any>, local_d.details)
        }
        if (local_output.shouldEncodeElementDefault(local_serialDesc2, 7) || local_d.voucher != null) {
            local_output.encodeNullableSerializableElement(local_serialDesc2, 7, Voucher.serializer(), local_d.voucher)
        }
        if (local_output.shouldEncodeElementDefault(local_serialDesc2, 8) || local_d.errorDescription != "") {
            local_output.encodeStringElement(local_serialDesc2, 8, local_d.errorDescription)
        }
        local_output.endStructure(local_serialDesc2)
    }

    @Suppress("UNCHECKED_CAST")
    public override fun deserialize(decoder: Decoder): ApiErrorResponse {
        val local_decoder: Decoder = decoder
        val local_serialDesc: SerialDescriptor = descriptor
        val localBeginStructure: CompositeDecoder = local_decoder.beginStructure(local_serialDesc)
        val local_childSerializers: Array<Lazy<KSerializer<*>>> = ApiErrorResponse.childSerializers
        // One bit per element index: bit n is set when element n was read. Example: if only
        // message (2) and status (5) arrive, the mask is 0x4 or 0x20 = 0x24.
        var local_seen1: Int = 0
        // Starts at 0 but is only meaningful when bit 0x20 is set; the constructor receives the
        // mask to tell the two cases apart.
        var local_status: Int = 0
        var local_error: String? = null
        var local_exception: String? = null
        var local_message: String? = null
        var local_path: String? = null
        var local_reason: String? = null
        var local_details: List<*>? = null
        var local_voucher: Voucher? = null
        var local_errorDescription: String? = null

        // 1 while elements remain, 0 once the decoder reports the end of the structure
        var local_flag: Int = 1

        // Keeps asking the decoder for the next element index until it reports the end; elements
        // may arrive in any order.
        while (local_flag != 0) {
            val local_index: Int = localBeginStructure.decodeElementIndex(local_serialDesc)
            val tmp4_subject: Int = local_index
            // -1 is the decoder's end-of-structure marker. Indexes 0 to 8 map to the descriptor's
            // elements, and any other index throws UnknownFieldException.
            when (tmp4_subject) {
                -1 -> local_flag = 0
                0 -> {
                    local_seen1 = local_seen1 or 0x0000000000000001
                    local_error = localBeginStructure.decodeStringElement(local_serialDesc, 0)
                }
                1 -> {
                    local_seen1 = local_seen1 or 0x0000000000000002
                    local_exception = localBeginStructure.decodeStringElement(local_serialDesc, 1)
                }
                2 -> {
                    local_seen1 = local_seen1 or 0x0000000000000004
                    local_message = localBeginStructure.decodeStringElement(local_serialDesc, 2)
                }
                3 -> {
                    local_seen1 = local_seen1 or 0x0000000000000008
                    local_path = localBeginStructure.decodeStringElement(local_serialDesc, 3)
                }
                4 -> {
                    local_seen1 = local_seen1 or 0x0000000000000010
                    local_reason = localBeginStructure.decodeStringElement(local_serialDesc, 4)
                }
                5 -> {
                    local_seen1 = local_seen1 or 0x0000000000000020
                    local_status = localBeginStructure.decodeIntElement(local_serialDesc, 5)
                }
                6 -> {
                    local_seen1 = local_seen1 or 0x0000000000000040
                    // The previous value is passed in, so a repeated key is decoded again with the
                    // earlier result as its old value; the cast assumes the slot-6 serializer
                    // yields a list.
                    local_details = localBeginStructure.decodeNullableSerializableElement(local_serialDesc, 6, local_childSerializers[6].value as KSerializer<Any>, local_details) as List<*>?
                }
                7 -> {
                    local_seen1 = local_seen1 or 0x0000000000000080
                    local_voucher = localBeginStructure.decodeNullableSerializableElement(local_serialDesc, 7, Voucher.serializer(), local_voucher) as Voucher?
                }
                8 -> {
                    local_seen1 = local_seen1 or 0x0000000000000100
                    local_errorDescription = localBeginStructure.decodeStringElement(local_serialDesc, 8)
                }
                else -> throw UnknownFieldException(local_index)
            }
        }
        // Closes the structure opened above, after the loop has consumed every element.
        val localEndStructure: Unit = localBeginStructure.endStructure(local_serialDesc)
        // The mask goes first, followed by the nine values in descriptor order except status,
        // which comes sixth to match the constructor's parameter order.
        return ApiErrorResponse(local_seen1, local_error, local_exception, local_message, local_path, local_reason, local_status, local_details, local_voucher, local_errorDescription)
    }
}
