/*
 * Suspends until the loader, run as a coroutineScope block, returns its result.
 */
package app.util

import app.dashboard.PodcastWidgetLoader
import kotlinx.coroutines.coroutineScope

suspend fun PodcastWidgetLoader.suspendCallCoroutine(): Any? { return coroutineScope(this) }
