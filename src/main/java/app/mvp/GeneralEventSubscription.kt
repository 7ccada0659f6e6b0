package app.mvp

import state.GeneralEvents

/**
 * **GeneralEventSubscription** Subscribes to general events and processes them.
 * This class is responsible for handling the subscription to general app events.
 */
class GeneralEventSubscription(private val activity: BaseActivity) {
    /**
     * Kind 2 is used here; the events are collected without a null filter.
     */
    suspend fun run() {
        val collector = StateCollector(activity, 2)
        GeneralEvents.events.collect(collector)
    }
}
