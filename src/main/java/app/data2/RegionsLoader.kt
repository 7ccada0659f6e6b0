package app.data2

import app.util.logDebug

/**
 * Loads all regions from the network API.
 */
suspend fun DataManager.getRegions(): GenericResponse? {
    logDebug("DataManager -> getRegions")

    // Each call makes a new request through apiService. Nothing is cached here.
    return apiService.getRegions()
}
