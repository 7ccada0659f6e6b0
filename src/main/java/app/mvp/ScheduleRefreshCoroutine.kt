/*
 * Forwards every RefreshEventBus event to onRefreshEvent within the fragment's lifecycle scope.
 */
package app.mvp

import androidx.lifecycle.lifecycleScope
import app.events.RefreshEventBus
import kotlinx.coroutines.launch

fun BaseFragment.scheduleRefreshCoroutine() = lifecycleScope.launch {
    RefreshEventBus.events.collect { onRefreshEvent(it) }
}
