package app.data2

import app.data.DatabaseQueryFunction
import app.util.AppLog

class LocalOutputFetch(private val daoHolder: RoomDaoProvider) {
    suspend operator fun invoke() =
        daoHolder.issueDao.run {
            // Runs query function 25 on the issue DAO's database; its result is returned as is.
            AppLog.runDb(DatabaseQueryFunction(25), database, readWithoutRelations = true, updatesEntity = false)
        }
}
