/*
 * A single slot: a new deep link replaces one not yet handled, and setting a value equal to the
 * current one emits nothing.
 */
package app.events

import at.apa.pdfwlclient.data.model.Deeplink
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The deep link that opened the app (the splash screen resolves it), held until the main screen
 * has handled it and cleared it with setDeeplink(null).
 */
object DeeplinkEventBus {

    val deeplinkEvent = MutableStateFlow<Deeplink?>(null)

    fun setDeeplink(deeplink: Deeplink?) {
        deeplinkEvent.value = deeplink
    }
}
