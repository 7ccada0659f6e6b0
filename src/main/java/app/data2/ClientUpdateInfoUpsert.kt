package app.data2

import app.model.api.ClientUpdateInfo
import app.util.logDebug

/**
 * Hands the single update info record to the DAO's insert-or-update method.
 */
suspend fun clientUpdateInfoUpsert(database: RoomDaoProvider, info: ClientUpdateInfo) {
    logDebug(logger, "DB -> insertOrUpdateClientUpdateInfo")
    database.ktxClientUpdateInfoDao.insertOrUpdateClientUpdateInfo(info)
}
