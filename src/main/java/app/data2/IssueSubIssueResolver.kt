package app.data2

import app.article2.SubIssue
import timber.log.Timber

/**
 * Loads the one-to-many relations of [subIssue] that belong to the issue [issueId].
 */
suspend fun RoomDaoProvider.resolveSubIssueDependencies(issueId: String, subIssue: SubIssue) {
    Timber.v("DB -> resolveSubIssueDependencies issueId=$issueId")
    // subIssue: set properties and load its one-to-many relations
    subIssue.audioTags = pageDao.loadAudioTagsEntriesForIssueAndSubIssue(subIssue.subIssueId, issueId)
    // Each tag is stamped with this sub-issue's ids before its sections tree is loaded in the
    // background, so that background load sees them.
    subIssue.audioTags?.forEach {
        it.subIssueId = subIssue.subIssueId
        it.issueId = subIssue.issueId
        runThreadedInBackground(LoadSectionsTree(rdp = this, tag = it))
    }
    // A null result skips the loop below, leaving issueDetails null rather than empty.
    subIssue.issueDetails = sectionDao.loadIssueDetailsEntriesForIssueAndSubIssue(subIssue.subIssueId, issueId)
    subIssue.issueDetails?.forEach {
        it.subIssueId = subIssue.subIssueId
        it.issueId = subIssue.issueId
        runThreadedInBackground(LoadSectionsForIssue(rdp = this, sectionStub = it))
    }
    val tileGroups = articleTilesGroupDao.loadArticleTilesGroupEntriesForSubIssue(subIssue.subIssueId, issueId)
    tileGroups.forEach {
        // Each group's tiles are loaded one after another, before the list is assigned, so
        // articleTilesGroups is only set once fully populated.
        it.tiles = articleTilesItemDao.loadArticleTilesItemsForGroup(it.owningIssueId, it.name)
    }
    subIssue.articleTilesGroups = tileGroups
}
