/*
 * Filters statistic events by their retention time and passes the kept ones, user properties and
 * flush requests to a QuadaNoService. Each of these calls runs on a coroutine launched in a
 * StatisticsStore on Dispatchers.Default. Both the service and the store are Koin singletons.
 * Constructing the tracker registers them first, so the property initializers further down can
 * resolve them from the global Koin context.
 */
package app.dispatch4

import app.quadano.QuadaNoService
import app.quadano.config.StatisticsBackend
import timber.log.Timber
import app.quadano.model.UserProperty
import app.quadano.scope.StatisticsStore
import at.apa.quadano.data.model.statisticevent.MpsStatisticEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class ApaStatisticsTracker(val config: StatisticsBackend) {
    var job: Job? = null

    init {
        // Register the tracker's own module, starting Koin only if no context is running yet
        val tempModule = module {
            single<StatisticsStore> {
                StatisticsStore()
            }
            single<QuadaNoService> {
                QuadaNoService(
                    config,
                    get()
                )
            }
        }
        if (GlobalContext.getOrNull() == null) {
            startKoin {
                modules(tempModule)
            }
        } else {
            loadKoinModules(tempModule)
        }
        Timber.d("ApaStatisticsTracker", "Initializing  ApaStatisticsTracker")
    }

    /**
     * Kotlin runs init blocks and property initializers in source order. These lookups only
     * succeed because the init block above has already started Koin or loaded the module; moving
     * them above it would resolve before anything is registered.
     */
    val service: QuadaNoService = GlobalContext.get().get()
    val scope: StatisticsStore = GlobalContext.get().get()

    fun trackStatisticEvent(statisticEvent: MpsStatisticEvent) {
        Timber.d("ApaStatisticsTracker", "trackStatisticEvent() with statistic event $statisticEvent")
        // A missing retention time counts as 0, so a timed PDF-page or article event without one
        // is dropped, while any other event is sent. Any event at 1200 or more is dropped whatever
        // its name.
        val duration = statisticEvent.retentionTime ?: 0
        val eventName = statisticEvent.eventName

        if (duration >= 20 * 60) {
            Timber.d("ApaStatisticsTracker", "Event $eventName is too long, 1200 seconds or more")
        } else if (eventName == "TimedPresentPDFPage" && (statisticEvent.retentionTime ?: 0) < 3) {
            Timber.d(
                "ApaStatisticsTracker",
                "Event $eventName will not be sent, duration: ${statisticEvent.retentionTime} is shorter than 3"
            )
        } else if ((eventName == "TimedPresentArticleInPDF" || eventName == "TimedPresentArticle") &&
            (statisticEvent.retentionTime ?: 0) < 5
        ) {
            Timber.d(
                "ApaStatisticsTracker",
                "Event $eventName will not be sent, duration: ${statisticEvent.retentionTime} is shorter than 5"
            )
        } else {
            // The call returns before the service runs. setUserProperty and flushStatistics below
            // work the same way, so nothing here orders one launched call after another.
            scope.launch(Dispatchers.Default) {
                val localEvent = statisticEvent
                service.trackStatisticEventLocally(localEvent)
            }
        }
    }

    fun setUserProperty(userProperty: UserProperty) {
        scope.launch(Dispatchers.Default) {
            service.setUserProperty(userProperty)
        }
    }

    fun flushStatistics() {
        scope.launch(Dispatchers.Default) {
            service.flushStatistics()
        }
    }

    companion object
}
