// Stand-in for the QuadaNo statistics SDK (the MPS analytics client, package quadano), which is
// not served here: only the members the app calls (MpsAnalyticsTracker). No network: tracked
// events and user properties are kept in memory while the client is started.
package quadano

import android.content.Context
import at.apa.quadano.data.model.statisticevent.MpsStatisticEvent
import userproperties.UserProperty

class QuadaNo(context: Context, val apiUrl: String, val apiToken: String) {

    /** Events tracked since the client was created, oldest first. */
    val trackedEvents: MutableList<MpsStatisticEvent> = java.util.Collections.synchronizedList(ArrayList())

    /** The user properties last set, one per kind. */
    val userProperties: MutableMap<Class<out UserProperty>, UserProperty> = java.util.concurrent.ConcurrentHashMap()

    @Volatile
    var isStarted: Boolean = true
        private set

    fun trackStatisticEvent(statisticEvent: MpsStatisticEvent) {
        trackedEvents.add(statisticEvent)
    }

    fun setUserProperty(userProperty: UserProperty) {
        userProperties[userProperty.javaClass] = userProperty
    }

    fun start() {
        isStarted = true
    }

    fun stop() {
        isStarted = false
    }
}
