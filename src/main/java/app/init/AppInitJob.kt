package app.init

import android.app.Application
import app.data2.RoomDaoProvider
import app.imagecache.ServiceFactory
import app.imagecache.InitApi

/**
 * Builds the service from the factory with the application and the DAO provider, then resolves the
 * InitApi interface from it on each call.
 */
class AppInitJob(
    private val loader: ServiceFactory,
    private val application: Application,
    private val config: RoomDaoProvider
) {
    suspend fun execute(): InitApi {
        return loader
            .createService(application, config)
            .b(InitApi::class.java)
    }
}
