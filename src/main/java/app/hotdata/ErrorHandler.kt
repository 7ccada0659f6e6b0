/*
 * Passes a failure to the store's eventSubject as an error, logging it first unless mode is 0; as
 * a function, it turns an UpdateAction into a stream from eventSubject matched by ActionMatcher.
 */
package app.hotdata

import timber.log.Timber

class ErrorHandler(private val store: SetupStream, private val mode: Int) : hc.b_2<Throwable>, hc.c_2<UpdateAction<*>, Any> {

	override fun accept(t: Throwable) {
		when(mode) {
			0 -> {
				store.eventSubject.onError(t)
			}

			else -> {
				Timber.e(LogDispatcher.getLogger("HotData"), t, "Error while updating value.")
				store.eventSubject.onError(t)
			}
		}
	}


	/**
	 * ActionMatcher picks out states whose actionId equals this action's id.
	 */
	override fun apply_2(it: UpdateAction<*>): Any {
		return oc.n_2(
			oc.p_2(store.eventSubject, 4),
			ActionMatcher(it),
			1
		)
	}

}
