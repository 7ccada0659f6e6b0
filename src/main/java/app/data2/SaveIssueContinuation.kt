package app.data2

import app.article2.SubIssue
import timber.log.Timber

suspend fun saveIssue(subIssue: SubIssue, dataManager: RoomDaoProvider) {
    Timber.d("DB -> saveSubIssue: ${subIssue.issueName}")
    // The sub-issue row is written before its pages, sections, groups and tiles (the pages and
    // sections with what the issue's archive held of them). Each group is inserted before its own
    // tiles.
    dataManager.subIssueDao.insertSubIssue(subIssue)
    subIssue.pages.forEach { SavePublicationContinuation(dataManager, it)() }
    subIssue.sections.forEach { dataManager.loadSectionsForIssue2(it) }
    subIssue.articleTiles.forEach {
        Timber.d("DB -> save articleTilesGroup: $it")
        dataManager.articleTilesGroupDao.insertGroup(it)
        it.tiles.forEach {
            Timber.d("DB -> save items of articleTilesGroup: $it")
            dataManager.articleTilesItemDao.insertItem(it!!)
        }
    }
}
