/*
 * Logs one stage of measurement creation under the MeasurementManager tag, with setup and config
 * in the message. The variant picks the stage: 0 logs the subscribe at verbose level, 1 logs
 * success at debug level, and any other value logs an error.
 */
package app.hotdata

import de.daltalix.lib.iomb.measurements.iomb.IOMBConfig
import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup

internal class MeasurementLogConsumer(
    val setup: IOMBSetup,
    val config: IOMBConfig,
    val variant: Int
) : hc.b_2 {
    override fun accept(value: Any) {
        when (variant) {
            0 -> {
                Logs.forTag("MeasurementManager").verbose("createMeasurement(setup=%s, config=%s) doOnSubscribe.", setup, config)
            }
            1 -> {
                Logs.forTag("MeasurementManager").debug("createMeasurement(setup=%s, config=%s) doOnSuccess.", setup, config)
            }
            else -> {
                // Only this branch reads value, which must be a Throwable or the cast throws
                // ClassCastException.
                Logs.forTag("MeasurementManager").error(value as Throwable, "createMeasurement(setup=%s, config=%s) failed.", setup, config)
            }
        }
    }
}
