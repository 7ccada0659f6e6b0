/*
 * Lets DataStore store AppConfigProto as protobuf bytes; DataStore uses the empty default instance
 * when there is nothing stored yet.
 */
package app.glance.layout

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import androidx.glance.appwidget.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

object ProtoSerializer : Serializer<AppConfigProto> {
    override val defaultValue: AppConfigProto = AppConfigProto.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): AppConfigProto {
        try {
            return AppConfigProto.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Rethrowing as CorruptionException tells DataStore that the stored bytes cannot be
            // parsed, rather than reporting a plain protobuf error.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: AppConfigProto, output: OutputStream) =
        t.writeTo(output)
}
