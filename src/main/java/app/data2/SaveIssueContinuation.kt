package app.data2

import app.article2.SubIssue
import timber.log.Timber

suspend fun saveIssue(subIssue: SubIssue, dataManager: RoomDaoProvider) {
    Timber.d("DB -> saveSubIssue: ${subIssue.name}")
    // The sub-issue row is written before its audio tags, details, groups and tiles. Each group is
    // inserted before its own tiles.
    dataManager.subIssueDao.insertStatement(subIssue)
    subIssue.audioTags.forEach { dataManager.issueDao.insertAudioTag(it) }
    subIssue.details.forEach { dataManager.issueDao.insertDetail(it) }
    subIssue.groups.forEach {
        Timber.d("DB -> save articleTilesGroup: $it")
        dataManager.articleTilesGroupDao.insertGroup(it)
        it.tiles.forEach {
            Timber.d("DB -> save items of articleTilesGroup: $it")
            dataManager.articleTilesItemDao.insertItem(it)
        }
    }
}
