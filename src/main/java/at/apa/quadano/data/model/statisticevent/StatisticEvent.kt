package at.apa.quadano.data.model.statisticevent

import json.JsonFormat
import json.createJsonFormat
import kotlinx.serialization.json.JsonElement
import serialization.SerializableAnno
import serializationmodules.ModuleBuilder

@SerializableAnno
sealed class StatisticEvent {
    abstract fun resolve(): StatisticEvent

    fun toJsonElement(): JsonElement {
        // serializer() of the sealed base encodes polymorphically, adding the subclass
        // discriminator to the output.
        return JSON.encodeToJsonElement(serializer(), this)
    }

    companion object {
        // a freshly configured instance is built on every access
        private val JSON: JsonFormat
            get() = createJsonFormat {
                val statEv = ModuleBuilder()
                // Every concrete subclass must be registered here, or encoding it fails at
                // runtime.
                statEv.registerSubclass(StatisticEvent::class, MpsStatisticEvent::class, MpsStatisticEvent.serializer())
                module = statEv.build()
                // Object polymorphism puts the type as a field inside the object instead of a
                // [type, value] array.
                useArrayPolymorphism = false
                prettyPrint = true
            }
    }
}
