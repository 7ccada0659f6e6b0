package app.data2

/**
 * Reads the stored client update info through the client update info DAO (null when none is stored).
 */
class ClearCacheContinuation(private val daoHolder: RoomDaoProvider) {
    suspend operator fun invoke() = daoHolder.ktxClientUpdateInfoDao.run {
        getClientUpdateInfo()
    }
}
