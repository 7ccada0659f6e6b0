/*
 * Holds the measurement module and scheduler, and logs "Initialized." on construction.
 */
package app.hotdata

class Initializer(
    val measurementManager: MeasurementModule,
    val scheduler: ec.j_2
) {

    init {
        LogDispatcher.createLogger(arrayOf("IOLCore"), true).info("Initialized.")
    }
}
