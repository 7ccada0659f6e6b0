/*
 * Logs event lists after processing and filters events by an enabled flag. accept writes a debug
 * entry with the list encoded through processor.j when processor.g gives a non-null value, and a
 * shorter verbose entry otherwise. test lets an event through only when the argument is true.
 */
package app.events

import app.hotdata.LogDispatcher
import app.hotdata.LogTag
import callbacks.ValueConsumer
import callbacks.ValuePredicate
import de.daltalix.lib.iomb.measurements.iomb.processor.b_2
import json.JsonConverter

class ProcessedEventHandler(private val processor: b_2, private val logger: LogTag) : ValueConsumer, ValuePredicate {
    override fun accept(processed: Any) {
        // An argument that is not a List fails this cast with ClassCastException.
        val event = processed as List<*>
        val engagementEvent = processor.g
        val config = processor.h
        if (engagementEvent?.value() != null) {
            val single = (processor.j.value as JsonConverter).encode(event)
            val message = "Processed %s to %s"
            LogDispatcher.tagged(arrayOf(config), true).debug(
                message,
                logger,
                single
            )
        } else LogDispatcher.forTag(config).verbose("Processed %s", logger)
    }

    override fun test(enabled: Any?): Boolean {
        // A null or non-Boolean argument makes this cast throw instead of returning false.
        if (enabled as Boolean) return true
        val message = "Discarding event, not enabled in config: %s"
        LogDispatcher.tagged(arrayOf(processor.h), true).info(message, logger)
        return false
    }
}
