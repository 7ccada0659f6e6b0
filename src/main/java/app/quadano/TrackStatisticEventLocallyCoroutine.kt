/*
 * Turns one statistic event into a stored payload that dispatchStatisticEventsToBackend later
 * loads and sends. The event is first encoded by the service and then serialized into a JSON
 * element. That element is wrapped with the current epoch-millisecond time and inserted into the
 * service database.
 */
package app.quadano

import at.apa.quadano.data.model.statisticevent.MpsStatisticEvent
import at.apa.quadano.data.model.statisticevent.StatisticEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import timber.log.Timber
import model.StatisticPayload
import serialization.createJson

suspend fun trackStatisticEventLocally(service: QuadaNoService, statisticEvent: MpsStatisticEvent) {
    Timber.d("QuadaNoService", "trackStatisticEventLocally() with statistic event $statisticEvent")

    val clientStatisticEvent = service.encode(statisticEvent)
    val clientStatisticEventJson =
        createJson { ignoreUnknownKeys = true }
            .encodeToJsonElement(StatisticEvent.serializer(), clientStatisticEvent)

    val payload = StatisticPayload(
        id = -1,
        payload = clientStatisticEventJson,
        timestamp = Clock.System.now().toEpochMilliseconds()
    )

    Timber.d(
        "QuadaNoService",
        "toStatisticPayload() converted statistic event $clientStatisticEvent to statistic payload $payload"
    )

    // The insert runs on Dispatchers.IO without taking service.lock, unlike the dispatch function.
    withContext(Dispatchers.IO) {
        service.database.insertPayload(payload)
    }
}
