/*
 * Turns a java.util.Date into text and back for kotlinx.serialization. The value is carried as a
 * single string element: the date, 'T', the time with milliseconds, and an offset such as Z or
 * +01:00.
 */
package app.util

import timber.log.Timber

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.buildClassSerialDescriptor

object DateSerializer : KSerializer<Date> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("java.util.Date")

    override fun deserialize(decoder: Decoder): Date {
        val encodedString = decoder.decodeString()
        // A new formatter is built on each call because SimpleDateFormat keeps mutable parse state
        // and cannot be shared between threads.
        val formatter: DateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault())
        Timber.d("KotlinDateSerializer -> deserialize Date: $encodedString")

        // parse throws ParseException when the text does not fit the pattern, for example when the
        // milliseconds or the offset are missing.
        return formatter.parse(encodedString)
    }

    override fun serialize(encoder: Encoder, value: Date) {
        // Written with the same pattern that deserialize parses, so written values can be read back
        // by deserialize.
        encoder.encodeString(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault()).format(value))
    }
}
