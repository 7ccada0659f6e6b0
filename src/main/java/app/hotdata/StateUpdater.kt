/*
 * Builds each new State, stores it as store.latestState and passes it to eventSubject.m, all while
 * holding the lock on eventSubject. Updates from different threads therefore run one at a time,
 * and latestState always matches the last state sent.
 */
package app.hotdata

import java.util.UUID

// Mode 0 publishes a new value, any other mode applies an UpdateAction to the latest state.
class StateUpdater(private val store: SetupStream, private val mode: Int) : hc.b_2<Any> {

    override fun accept(t: Any) {
        when(mode) {
            0 -> {
                synchronized(store.eventSubject) {
                    // A plain value gets a random actionId, so it matches no UpdateAction.
                    val newState = State(
                        t,
                        UUID.randomUUID()
                    )
                    store.latestState = newState
                    store.eventSubject.m(newState)
                }
            }

            else -> {
                val action = t as UpdateAction<Any?>
                synchronized(store.eventSubject) {
                    // A state must already be published; otherwise the !! throws
                    // NullPointerException.
                    val oldState = store.latestState!!
                    val newValue = action.modify(oldState.data)
                    val newState: State
                    if (newValue != null) {
                        newState = State(
                            newValue, action.id
                        )
                        store.latestState = newState
                        store.eventSubject.m(newState)
                    } else {
                        newState = State(
                            oldState.data, oldState.dataId, action.id
                        )
                        store.latestState = newState
                        store.eventSubject.m(newState)
                    }
                }
            }
        }
    }
}
