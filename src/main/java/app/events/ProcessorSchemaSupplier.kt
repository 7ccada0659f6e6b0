/*
 * Builds JSON converters for the measurement processor. Each invoke asks processor.c for a new
 * builder and creates a fresh converter, with no caching here. The schema branch registers the
 * network type adapter before making the parser. The list branch wraps its adapter in a
 * DelegatingConverter.
 */
package app.events

import de.daltalix.lib.iomb.measurements.common.network.NetworkMonitor.NetworkTypeAdapter
import de.daltalix.lib.iomb.measurements.common.processor.StandardProcessedEvent
import de.daltalix.lib.iomb.measurements.iomb.processor.IOMBSchema
import de.daltalix.lib.iomb.measurements.iomb.processor.b_2
import json.DelegatingConverter
import json.JsonParser
import json.TypeFactory
import jsonutil.JsonUtil

// kind 0 builds the schema converter, any other value the converter for a list of processed events.
class ProcessorSchemaSupplier(
    private val processor: b_2,
    private val kind: Int,
) : kotlin.jvm.functions.Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val builder = processor.c.newBuilder()
                // The network adapter must be added before JsonParser is built from this builder.
                builder.add(NetworkTypeAdapter())
                JsonParser(builder).adapter(IOMBSchema::class.java, JsonUtil.emptyAnnotations, null)
            }
            else -> {
                val builder = processor.c.newBuilder()
                // This parameterized type makes the adapter handle whole lists of
                // StandardProcessedEvent, not single events.
                val converter = JsonParser(builder)
                    .adapter(TypeFactory.parameterized(MutableList::class.java, StandardProcessedEvent::class.java), JsonUtil.emptyAnnotations, null)
                DelegatingConverter(converter, 1)
            }
        }
    }
}
