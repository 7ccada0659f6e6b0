/*
 * Logs the read, then returns the DAO's application features, which may be null.
 */
package app.data2

import timber.log.Timber

suspend fun RoomDaoProvider.loadApplicationFeatures(): app.model.api.ApplicationFeatures? {
    Timber.v("DB -> getApplicationFeatures")
    return applicationFeaturesDao.load()
}
