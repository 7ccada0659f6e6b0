/*
 * Wraps a measurement client's calls in ListenableFuture results so callers can use Guava-style
 * futures.
 */
package measurement.attribution

import android.net.Uri
import android.view.InputEvent
import app.measurement.DeletionRequest
import app.measurement.MeasurementClient
import app.measurement.WebSourceRequest
import app.measurement.WebTriggerRequest
import com.google.common.util.concurrent.ListenableFuture
import futures.asFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class MeasurementManager2(private val service: MeasurementClient) {

    /**
     * Each call builds a fresh CoroutineScope on Dispatchers.Default, starts the client call with
     * async and passes the Deferred to asFuture; the scope is not kept, so nothing here can cancel
     * it later.
     */
    fun getMeasurementStatus(): ListenableFuture<Any?> = asFuture(CoroutineScope(Dispatchers.Default).async {
        service.getMeasurementApiStatus()
    })

    /**
     * inputEvent may be null and is passed to the client as given.
     */
    fun registerSource(attributionSource: Uri, inputEvent: InputEvent?): ListenableFuture<Any> = asFuture(CoroutineScope(Dispatchers.Default).async {
        service.registerSource(attributionSource, inputEvent)
    })

    fun registerTrigger(trigger: Uri): ListenableFuture<Any?> = asFuture(CoroutineScope(Dispatchers.Default).async {
        service.registerTrigger(trigger)
    })

    fun registerWebSource(request: WebSourceRequest): ListenableFuture<Any?> {
        throw NullPointerException()
    }

    fun registerWebTrigger(request: WebTriggerRequest): ListenableFuture<Any?> {
        throw NullPointerException()
    }

    fun deleteRegistrations(deletionRequest: DeletionRequest): ListenableFuture<Any?> {
        throw NullPointerException()
    }
}
