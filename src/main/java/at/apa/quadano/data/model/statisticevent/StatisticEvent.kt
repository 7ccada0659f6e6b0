/*
 * Base of serializable statistic events, each turned into a JSON tree by a Json instance that
 * registers MpsStatisticEvent as a polymorphic subtype and pretty-prints its output.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package at.apa.quadano.data.model.statisticevent

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.SerializersModuleBuilder

@Serializable
sealed class StatisticEvent {
    abstract fun resolve(): StatisticEvent

    fun toJsonElement(): JsonElement {
        // Encodes with the base serializer, so the polymorphic module picks the subtype and adds a
        // type discriminator field.
        return JSON.encodeToJsonElement(serializer(), this)
    }

    companion object {
        // a freshly configured instance is built on every access
        private val JSON: Json
            get() = Json {
                val statEv = SerializersModuleBuilder()
                statEv.polymorphic(StatisticEvent::class, MpsStatisticEvent::class, MpsStatisticEvent.serializer())
                serializersModule = statEv.build()
                useArrayPolymorphism = false
                prettyPrint = true
            }
    }
}
