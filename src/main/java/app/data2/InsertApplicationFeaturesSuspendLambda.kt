/*
 * Logs, then inserts the application features row through its Room DAO; conflict handling is the
 * DAO's insert rule.
 */
package app.data2

import timber.log.Timber
import app.model.api.ApplicationFeatures

public suspend fun RoomDaoProvider.insertApplicationFeatures(applicationFeaturesModel: ApplicationFeatures) {
    Timber.i("DB -> insertOrUpdateApplicationFeatures")
    applicationFeaturesDao.insert(applicationFeaturesModel)
}
