package app.init

import android.app.Application
import app.data2.RoomDaoProvider
import app.imagecache.ApiClientFactory
import app.imagecache.InitAltApi

/**
 * Same shape as AppInitJob but uses ApiClientFactory and resolves InitAltApi instead.
 */
class AppInitAltJob(
    private val loader: ApiClientFactory,
    private val application: Application,
    private val config: RoomDaoProvider
) {
    suspend fun execute(): InitAltApi {
        return loader
            .createClient(application, config)
            .b(InitAltApi::class.java)
    }
}
