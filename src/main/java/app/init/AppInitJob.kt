package app.init

import android.app.Application
import app.data2.RoomDaoProvider
import app.imagecache.ServiceFactory
import at.apa.pdfwlclient.data.remote.MaintenanceApiService

/**
 * Builds the service from the factory with the application and the DAO provider, then resolves the
 * emergency status service (MaintenanceApiService) from it on each call.
 */
class AppInitJob(
    private val loader: ServiceFactory,
    private val application: Application,
    private val config: RoomDaoProvider
) {
    suspend fun execute(): MaintenanceApiService {
        return loader
            .createService(application, config)
            .create(MaintenanceApiService::class.java)
    }
}
