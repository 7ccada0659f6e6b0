package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * The block of a periodic job (declared nowhere; the dashboard widgets launch it): waits
 * [initialDelay] ms, then runs [repeatedTask] every [intervalTime] ms until the job is cancelled.
 */
fun PeriodicTask(
    initialDelay: Long,
    repeatedTask: suspend () -> Unit,
    intervalTime: Long,
): suspend CoroutineScope.() -> Unit = {
    delay(initialDelay)
    while (isActive) {
        repeatedTask()
        delay(intervalTime)
    }
}
