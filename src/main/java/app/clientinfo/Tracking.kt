/*
 * Pairs an IolEvent with whether it is an auto event.
 */
package app.clientinfo

import app.hotdata.IolEvent

data class Tracking(
    val iolEvent: IolEvent,
    val isAutoEvent: Boolean,
)
