package app.data2

import app.data.DatabaseQueryFunction
import app.util.AppLog

/**
 * Runs query function 23 on the cache DAO's database, flagged as not updating entities.
 */
class ClearCacheContinuation(private val daoHolder: RoomDaoProvider) {
    suspend operator fun invoke() = daoHolder.cacheDao.run {
        AppLog.runDb(DatabaseQueryFunction(23), database, readWithoutRelations = true, updatesEntity = false)
    }
}
