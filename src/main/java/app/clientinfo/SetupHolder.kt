/*
 * Wraps a measurement setup so it can be passed as one value.
 */
package app.clientinfo

import de.daltalix.lib.iomb.measurements.Measurement

class SetupHolder(val setup: Measurement.Setup)
