package app.data2

import app.article2.SubIssue
import timber.log.Timber

/**
 * Loads the one-to-many relations of [subIssue] that belong to the issue [issueId].
 */
suspend fun RoomDaoProvider.resolveSubIssueDependencies(issueId: String, subIssue: SubIssue) {
    Timber.v("DB -> resolveSubIssueDependencies issueId=$issueId")
    // subIssue: set properties and load its one-to-many relations
    subIssue.pages = pageDao.loadAudioTagsEntriesForIssueAndSubIssue(subIssue.id, issueId)
    // Each page is stamped with this sub-issue's ids before its sections tree is loaded in the
    // background, so that background load sees them.
    subIssue.pages.forEach {
        it.subIssueId = subIssue.id
        it.owningIssueId = subIssue.owningIssueId
        runInBackground { loadSectionsTree(it) }
    }
    subIssue.sections = sectionDao.loadIssueDetailsEntriesForIssueAndSubIssue(subIssue.id, issueId)
    subIssue.sections.forEach {
        it.subIssueId = subIssue.id
        it.owningIssueId = subIssue.owningIssueId
        runInBackground { loadSectionsForIssue(it) }
    }
    // The sub-issue's articles are its sections' news items, as the article reader reads them.
    subIssue.articles = subIssue.sections.flatMap { it.newsItems }
    val tileGroups = articleTilesGroupDao.loadArticleTilesGroupEntriesForSubIssue(subIssue.id, issueId)
    tileGroups.forEach {
        // Each group's tiles are loaded one after another, before the list is assigned, so
        // articleTilesGroups is only set once fully populated.
        it.tiles = articleTilesItemDao.loadArticleTilesItemsForGroup(it.owningIssueId, it.name)
    }
    subIssue.articleTiles = tileGroups
}
