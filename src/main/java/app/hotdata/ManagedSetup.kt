/*
 * Pairs an IOMBSetup with an optional Measurement; data class equality compares both.
 */
package app.hotdata

import de.daltalix.lib.iomb.measurements.iomb.IOMBSetup

data class ManagedSetup(val setup: IOMBSetup, val measurement: Measurement?)
