/*
 * Waits startupDelay, then runs task while active, pausing intervalMs after each run finishes.
 */
package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.periodicTask(startupDelay: Long, task: suspend () -> Unit, intervalMs: Long) { delay(startupDelay); while (isActive) { task(); delay(intervalMs) } }
