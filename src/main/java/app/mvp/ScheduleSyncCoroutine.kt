/*
 * Forwards every SyncEventBus event to onSyncEvent within the fragment's lifecycle scope.
 */
package app.mvp

import androidx.lifecycle.lifecycleScope
import app.events.SyncEventBus
import kotlinx.coroutines.launch

fun BaseFragment.scheduleSyncCoroutine() = lifecycleScope.launch {
    SyncEventBus.events.collect { onSyncEvent(it) }
}
