/*
 * Exposes a Tracker stream derived from network changes. Each change from NetworkMonitor passes in
 * turn through the AppHelpers network info, network type and connection type mappers. It then goes
 * through the connection type listener and the connection error listener, and the result becomes
 * stream.
 */
package app.hotdata

import app.clientinfo.Tracker
import functions.StreamFunction
import network.NetworkMonitor

internal class NetworkTracker(
    scheduler: ec.j_2,
    networkMonitor: NetworkMonitor
) : Tracker {

    override val stream: oc.z_2

    init {
        val networkChanges = StreamOps.asStream(oc.h_2(networkMonitor.networkChanges, scheduler, 3))
        val networkInfo = oc.n_2(networkChanges, AppHelpers.networkInfoMapper, 1)
        val networkTypes = oc.h_2(networkInfo, AppHelpers.networkTypeMapper, 2)
        val connectionTypes = oc.h_2(oc.p_2(networkTypes, 0), AppHelpers.connectionTypeMapper, 1)
        val observedTypes = oc.j_2(connectionTypes, AppHelpers.connectionTypeListener, jc.b_2.c, jc.b_2.b)
        val handledTypes = oc.j_2(
            oc.h_2(observedTypes, StreamFunction(6), 0),
            jc.b_2.c,
            AppHelpers.connectionErrorListener,
            jc.b_2.b
        )
        stream = oc.z_2(oc.w_2(handledTypes))
    }
}
