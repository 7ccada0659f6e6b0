package app.data2

class LocalOutputFetch(private val daoHolder: RoomDaoProvider) : suspend () -> Long {
    // The number of issues stored on the device; callers also run it through runInBackground.
    override suspend operator fun invoke() =
        daoHolder.issueDao.countIssues() as Long
}
