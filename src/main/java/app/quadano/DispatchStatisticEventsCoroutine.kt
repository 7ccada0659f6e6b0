/*
 * Sends the statistic payloads stored in the service database to the backend in chunks of up to
 * 100, all while holding service.lock. A chunk is deleted locally once its send succeeds. If the
 * send throws ValidationException, the chunk is also deleted. Any other failure leaves it stored
 * for a later call. Database reads and deletes run on Dispatchers.IO, while the network send runs
 * in the caller's context.
 */
package app.quadano

import android.util.Log
import app.data.ApiException
import app.data.ValidationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import timber.log.Timber

suspend fun dispatchStatisticEventsToBackend(
    service: QuadaNoService
) {
    Timber.d("QuadaNoService", "dispatchStatisticEventsToBackend()")

    // The whole load, send and delete pass runs under the lock, so two calls cannot load and send
    // the same stored payloads at once.
    service.lock.withLock {
        val dispatchSize = 100

        val payloads = withContext(Dispatchers.IO) { service.database.loadStatisticPayloads() }

        if (payloads.isNotEmpty()) {
            Timber.d(
                "QuadaNoService",
                "dispatchStatisticEventsToBackend() - All payloads to be sent: $payloads"
            )
        }

        // For example, 250 payloads become chunks of 100, 100 and 50, and a failing chunk does not
        // stop the chunks after it.
        payloads.chunked(dispatchSize).forEach { chunk ->
            Timber.d(
                "QuadaNoService",
                "dispatchStatisticEventsToBackend() - Sending payload chunk: $chunk"
            )

            try {
                service.api.send(chunk.map { it.payload })
                // Sent payloads are removed from local storage
                val sentIds = chunk.map { it.id }.toLongArray()
                withContext(Dispatchers.IO) {
                    service.database.deletePayloads(*sentIds)
                }
            } catch (e: ApiException) {
                Log.e("QuadaNoService", "Dispatching payload chunk failed.", e)

                // Other ApiException types keep the chunk so the next dispatch retries it; a
                // validation failure removes it instead.
                if (e is ValidationException) {
                    Timber.d("QuadaNoService", "ValidationError, deleting payload batch")
                    val idsToDelete = chunk.map { it.id }.toLongArray()
                    withContext(Dispatchers.IO) {
                        service.database.deletePayloads(*idsToDelete)
                    }
                }
            } catch (e: Exception) {
                // The chunk stays in the database and the loop moves on to the next chunk.
                Log.e("QuadaNoService", "Failed with other error", e)
            }
        }
    }
}
