package app.data2

import timber.log.Timber

/**
 * Loads all regions from the network API.
 */
suspend fun DataManager.getRegions(): List<app.model.api.Region> {
    Timber.d("DataManager -> getRegions")

    // Each call makes a new request through apiService. Nothing is cached here.
    return apiService.getRegions()
}
