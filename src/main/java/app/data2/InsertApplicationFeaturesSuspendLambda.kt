package app.data2

import app.logging.AppLogger
import app.model.api.ApplicationFeatures

/**
 * Writes the given application features through the DAO and logs the write.
 */
public suspend fun RoomDaoProvider.insertApplicationFeatures(applicationFeaturesModel: ApplicationFeatures) {
    AppLogger.info("DB -> insertOrUpdateApplicationFeatures")
    applicationFeaturesDao.insert(applicationFeaturesModel)
}
