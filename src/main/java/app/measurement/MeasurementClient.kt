package app.measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import androidx.core.os.asOutcomeReceiver
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A class that acts as the client for the Measurement API.
 *
 * @param context The context of the application.
 */
class MeasurementClient(context: Context) {

    /**
     * Resolved once at construction; on a device without the Measurement API the lookup may yield
     * no manager and this property fails before any call is made.
     */
    private val manager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

    /**
     * Returns the status of the Measurement API.
     */
    suspend fun getMeasurementApiStatus(): Int {
        // The callback-based platform call is bridged into a suspend function; the status value or
        // the reported exception resumes the coroutine.
        return suspendCancellableCoroutine { continuation ->
            manager.getMeasurementApiStatus(
                Runnable::run,
                continuation.asOutcomeReceiver(),
            )
        }
    }

    /**
     * Register a source event with the Measurement API.
     *
     * @param registrationUri the URL where the source is registered to the Measurement API.
     * @param inputEvent The InputEvent, such as an Click or Touch event.
     */
    suspend fun registerSource(
        registrationUri: Uri,
        inputEvent: InputEvent?,
    ) {
        // Runnable::run delivers the outcome on whichever thread the platform uses, so resumption
        // adds no executor hop; the result value itself is discarded.
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerSource(
                registrationUri,
                inputEvent,
                Runnable::run,
                continuation.asOutcomeReceiver(),
            )
        }
    }

    /**
     * Registers a trigger event with the Measurement API.
     *
     * @param registrationUri the URL where the trigger is registered to the Measurement API.
     */
    suspend fun registerTrigger(registrationUri: Uri) {
        // Any failure reported to the receiver is rethrown from this suspend call, so callers
        // handle errors with try/catch.
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerTrigger(
                registrationUri,
                Runnable::run,
                continuation.asOutcomeReceiver(),
            )
        }
    }

    /**
     * Register a web event with the Measurement API.
     *
     * @param request A web source registration request.
     */
    suspend fun registerWebSource(request: WebSourceRequest) {
        // Only the wrapped platform request is passed on; the wrapper adds nothing to the call.
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerWebSource(
                request.request,
                Runnable::run,
                continuation.asOutcomeReceiver(),
            )
        }
    }

    /**
     * Registers a trigger event with the Measurement API.
     *
     * @param request A web trigger registration request.
     */
    suspend fun registerWebTrigger(request: WebTriggerRequest) {
        // Cancelling the calling coroutine abandons the wait but does not cancel the platform
        // request.
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerWebTrigger(
                request.request,
                Runnable::run,
                continuation.asOutcomeReceiver(),
            )
        }
    }

    /**
     * Deletes previously registered measurement data matching the request.
     */
    suspend fun deleteRegistrations(
        request: DeletionRequest,
    ) {
        // Completes only after the platform reports the deletion outcome.
        suspendCancellableCoroutine<Any> { continuation ->
            manager.deleteRegistrations(
                request.request,
                Runnable::run,
                continuation.asOutcomeReceiver(),
            )
        }
    }
}
