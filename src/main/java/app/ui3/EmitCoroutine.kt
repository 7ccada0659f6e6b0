package app.ui3

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Emits the event to the view model's event flow.
 */
fun ConnectionViewModel.emitEvent(event: ConnectionEvent) {
    // Emission runs in viewModelScope, so it is dropped if the scope is cancelled and may suspend
    // without blocking the caller.
    viewModelScope.launch {
        events.emit(event)
    }
}
