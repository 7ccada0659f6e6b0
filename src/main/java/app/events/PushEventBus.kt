/*
 * Same single slot: a newer push replaces an unhandled one, and an equal value set again emits
 * nothing.
 */
package app.events

import app.push.PushMessage
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The push that opened the app (the splash screen hands it on), held until the main screen has
 * handled it and cleared it with setPush(null).
 */
object PushEventBus {

    val pushEvent = MutableStateFlow<PushMessage?>(null)

    fun setPush(push: PushMessage?) {
        pushEvent.value = push
    }
}
