/*
 * Builds one stream at construction from a client made by yc.j_2. Each item passes through two h_2
 * stages, is moved onto the given scheduler, and goes through two oc.j_2 stages: one logs items
 * with LifecycleConsumer.emitEvent and one logs errors with onError. The result is wrapped and
 * returned by a().
 */
package lifecycle

import androidx.lifecycle.LifecycleOwner
import de.daltalix.lib.iomb.plugins.`AutoAppLifecycleTracker$lifecycleMonitor$1`
import ec.j_2
import oc.h_2
import oc.w_2
import oc.z_2
import search.U0_2
import app.clientinfo.i_2
import lifecycle.a_2
import yc.k_2

class AutoLifecycleTracker(
    scheduler: j_2,
    val lifecycleOwner: LifecycleOwner
) : i_2 {

    val client: k_2 = yc.j_2(yc.i_2()).i()

    val stream: z_2

    val lifecycleMonitor: `AutoAppLifecycleTracker$lifecycleMonitor$1`

    init {
        val mapped = h_2(client, U0_2(20, this), 1)
        val scheduled = h_2(mapped, a_2(0, this), 0).e(scheduler)
        val eventsLogged = oc.j_2(scheduled, LifecycleConsumer.emitEvent, jc.b_2.c, jc.b_2.b)
        val errorsLogged = oc.j_2(eventsLogged, jc.b_2.c, LifecycleConsumer.onError, jc.b_2.b)
        stream = z_2(w_2(errorsLogged))
        // Created last, after the stream is set, and given this tracker.
        lifecycleMonitor = `AutoAppLifecycleTracker$lifecycleMonitor$1`(this)
    }

    override fun a(): z_2 = stream
}
