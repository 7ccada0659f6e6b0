/*
 * Built the same way as AutoLifecycleTracker, with three differences: the second h_2 stage uses
 * a_2 mode 1, there is no event logging, and errors are logged under the ClearProofToken tag.
 */
package lifecycle

import androidx.lifecycle.LifecycleOwner
import de.daltalix.lib.iomb.plugins.`ClearProofToken$lifecycleMonitor$1`
import ec.j_2
import oc.h_2
import oc.w_2
import oc.z_2
import app.hotdata.O_2
import app.clientinfo.i_2
import lifecycle.a_2
import yc.k_2

class ClearProofLifecycleTracker(
    scheduler: j_2,
    val lifecycleOwner: LifecycleOwner,
    proofToken: O_2
) : i_2 {

    val stream: z_2
    val clearProofMonitor: `ClearProofToken$lifecycleMonitor$1`

    init {
        // Kept local here rather than stored as a field.
        val client: k_2 = yc.j_2(yc.i_2()).i()
        val mapped = h_2(client, w4.a_2(5, this), 1)
        val scheduled = h_2(mapped, a_2(1, this), 0).e(scheduler)
        stream = z_2(w_2(oc.j_2(scheduled, jc.b_2.c, LifecycleConsumer.clearProofOnError, jc.b_2.b)))
        // Built from the proof token rather than this tracker.
        clearProofMonitor = `ClearProofToken$lifecycleMonitor$1`(proofToken)
    }

    override fun a(): z_2 = stream
}
