/*
 * Provides a new object on each get call, selected by which constructor ran: variant 0 builds a
 * MeasurementModule, 1 a ClearProofLifecycleTracker, and 2 a set of three trackers. Each branch
 * casts what its stored providers return, so the providers must be wired to match the constructor
 * used, or get throws ClassCastException.
 */
package app.hotdata

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.clientinfo.Tracker
import lifecycle.AutoLifecycleTracker
import lifecycle.ClearProofLifecycleTracker

internal class TrackerSetProvider : qb.d_2 {
    val variant: Int
    val secondProvider: zc.a_2
    val thirdProvider: zc.a_2
    val firstProvider: qb.d_2

    /**
     * For variant 0, the second provider supplies the context, the third the IombComponentProvider
     * and the first the scheduler.
     */
    constructor(secondProvider: qb.b_2, thirdProvider: qb.d_2, firstProvider: qb.d_2) {
        variant = 0
        this.secondProvider = secondProvider
        this.thirdProvider = thirdProvider
        this.firstProvider = firstProvider
    }

    /**
     * For variant 1, the first provider supplies the scheduler, the second the LifecycleOwner and
     * the third the ProofTokenStore.
     */
    constructor(firstProvider: qb.d_2, secondProvider: qb.d_2, thirdProvider: qb.d_2) {
        variant = 1
        this.firstProvider = firstProvider
        this.secondProvider = secondProvider
        this.thirdProvider = thirdProvider
    }

    /**
     * The module argument is not kept; only the three providers are stored.
     */
    constructor(module: AppHelpers, firstProvider: qb.d_2, secondProvider: qb.d_2, thirdProvider: qb.d_2) {
        variant = 2
        this.firstProvider = firstProvider
        this.secondProvider = secondProvider
        this.thirdProvider = thirdProvider
    }

    override fun get(): Any {
        return when (variant) {
            0 -> {
                val context = secondProvider.get() as Context
                val factory = thirdProvider.get() as IombComponentProvider
                val scheduler = firstProvider.get() as ec.j_2

                MeasurementModule(context, factory, scheduler)
            }
            1 -> {
                val scheduler = firstProvider.get() as ec.j_2
                val lifecycleOwner = secondProvider.get() as LifecycleOwner
                val proofTokenStore = thirdProvider.get() as ProofTokenStore

                ClearProofLifecycleTracker(scheduler, lifecycleOwner, proofTokenStore)
            }
            else -> {
                val autoAppLifecycleTracker = firstProvider.get() as AutoLifecycleTracker
                val autoNetworkTracker = (secondProvider as qb.d_2).get() as NetworkTracker
                val clearProofToken = (thirdProvider as qb.d_2).get() as ClearProofLifecycleTracker

                // The array holds the app lifecycle, network and clear-proof trackers in that
                // order, and the result is returned as a Set.
                Bc.m_2.y0(arrayOf<Tracker>(autoAppLifecycleTracker, autoNetworkTracker, clearProofToken)) as Set<*>
            }
        }
    }
}
