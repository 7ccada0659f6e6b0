/*
 * Builds the REST client's body converters. Both directions resolve a serializer for the target
 * type from the serializers module of the handler's format, then wrap that serializer together
 * with the handler.
 */
package app.serialization

import app.dispatch5.ConfigHolder
import app.format.FormatConfig
import app.net.ContentType
import app.rest.BodyConverter
import app.rest.BodyConverterFactory
import app.rest.RestClient
import search.ClickHandler
import app.serializers.SerializerLookup
import app.storage.TaskHolder
import java.lang.reflect.Type

/**
 * A [BodyConverterFactory] that looks up kotlinx.serialization serializers for request and
 * response bodies.
 */
public class ConverterFactory
public constructor(
    val json: ContentType,
    val config: ClickHandler
) : BodyConverterFactory() {


    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: RestClient,
    ): BodyConverter {
        // Throws ClassCastException unless config.format is a FormatConfig; the response path
        // makes the same cast.
        val serializer = SerializerLookup.serializerFor((config.format as FormatConfig).serializersModule, type)
        return ConfigHolder(json, serializer, config)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: RestClient,
    ): BodyConverter {
        val loader = SerializerLookup.serializerFor((config.format as FormatConfig).serializersModule, type)
        // The response converter is a TaskHolder, and unlike the request converter it is not given
        // json directly, only config.
        return TaskHolder(28, loader, config, false)
    }
}
