package app.scheduling

import app.compose.functions.FunctionReference

// Runs the action once after the initial delay, then again after every interval.
suspend fun periodicTask(delay: Long, action: FunctionReference, interval: Long) {
    kotlinx.coroutines.delay(delay)
    action.invoke()
    // Never returns normally; ends only on cancellation or when action throws.
    while (true) {
        kotlinx.coroutines.delay(interval)
        action.invoke()
    }
}
