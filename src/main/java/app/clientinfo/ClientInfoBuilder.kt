/*
 * Assembles client information from the current network and the carrier's infos. The init block
 * tags the setup's logging with this class's name before any build call. Each build call takes the
 * first current network value and places it in one array with carrierInfo.infos. It then returns a
 * result made from that combination and an IndexedFunction that holds this builder.
 */
package app.clientinfo

import android.content.Context
import app.livecontent.AppServices
import app.hotdata.CarrierInfo
import app.hotdata.PlatformInfos
import app.hotdata.SearchResultItem
import app.hotdata.SecureSettingsRepo
import app.hotdata.takeFirst
import app.mappers.IndexedFunction
import app.ui4.ConfigHolder
import de.daltalix.lib.iomb.measurements.Measurement
import ec.k_2
import lc.f_2
import network.NetworkFunctions
import network.NetworkMonitor
import oc.L_2
import oc.n_2
import pc.c_2

internal class ClientInfoBuilder(
    val setup: Measurement.Setup,
    val context: Context,
    secureSettingsRepo: SecureSettingsRepo,
    val networkMonitor: NetworkMonitor,
    val carrierInfo: CarrierInfo,
    val platformInfos: PlatformInfos,
    val proofToken: SearchResultItem,
) {

    init {
        setup.logTag("ClientInfoBuilder")
    }

    fun build(configData: ConfigHolder): c_2 {
        // first value of the current network, combined with the carrier infos
        val network: L_2 = takeFirst(n_2(networkMonitor.currentNetwork, NetworkFunctions.current, 1))
        // The array lists the network first, then the carrier infos.
        val zip = f_2(2, arrayOf<k_2>(network, carrierInfo.infos), AppServices(23))

        return c_2(zip, IndexedFunction(27, this), 1)
    }
}
