/*
 * Returns the issue ids loaded by the issue DAO, with no logging.
 */
package app.data2

suspend fun getAllIssueIds(dataManager: RoomDaoProvider): List<String> {
    return dataManager.issueDao.loadAllIssueIds()
}
