package app.init

import android.app.Application
import app.data2.RoomDaoProvider
import app.imagecache.ApiClientFactory
import at.apa.pdfwlclient.data.remote.RemoteLogApiService

/**
 * Same shape as AppInitJob but uses ApiClientFactory and resolves the device log service (RemoteLogApiService) instead.
 */
class AppInitAltJob(
    private val loader: ApiClientFactory,
    private val application: Application,
    private val config: RoomDaoProvider
) {
    suspend fun execute(): RemoteLogApiService {
        return loader
            .createClient(application, config)
            .create(RemoteLogApiService::class.java)
    }
}
