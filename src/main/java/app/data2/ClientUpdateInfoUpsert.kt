/*
 * Stores a single client update info through the ktx DAO with insert-or-update semantics.
 */
package app.data2

import app.model.api.ClientUpdateInfo
import timber.log.Timber

suspend fun clientUpdateInfoUpsert(database: RoomDaoProvider, info: ClientUpdateInfo) {
    Timber.d("DB -> insertOrUpdateClientUpdateInfo")
    database.ktxClientUpdateInfoDao.insertOrUpdateClientUpdateInfo(info)
}
