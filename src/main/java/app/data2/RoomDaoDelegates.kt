package app.data2

import app.article2.Issue
import app.content.ContentGroupWithLoadableItems
import app.model.api.AboSettings
import app.model.api.ApplicationFeatures
import app.model.api.Region

// The functions RoomDaoProvider's members hand their work to (RoomDaoProvider names them and the
// daoHolder argument); each does what the members' callers read back, over the DAOs and the
// single-purpose actions of this package.

/** Marks an issue for deletion (IssueDeleteTrigger): the lists drop it, DeleteIssuesWorker removes its row and files. */
internal suspend fun markIssueForDeletion(daoHolder: RoomDaoProvider, issueId: String) =
    MarkIssueForDeletion(daoHolder, issueId)()

/** Removes a content group (IssueLoader passes the ids of the groups it drops). */
internal suspend fun deleteContentGroupById(daoHolder: RoomDaoProvider, groupId: String) =
    deleteContentGroup(groupId, daoHolder)

/** The stored abo settings (DataManager reads the OAuth refresh URL and client from them). */
internal suspend fun getAboSettings(daoHolder: RoomDaoProvider): AboSettings? =
    aboSettingsLoader(daoHolder) as AboSettings?

/** The stored application features (semantic search, PDF ad content ...). */
internal suspend fun getApplicationFeatures(daoHolder: RoomDaoProvider): ApplicationFeatures? =
    daoHolder.applicationFeaturesDao.load()

/** The issue with its sub issues, as the audio playlist and the PDF reader open it. */
internal suspend fun getIssueById(daoHolder: RoomDaoProvider, issueId: String): Issue? =
    daoHolder.getFullIssueById(issueId)

/** The region the user selected. */
internal suspend fun loadSelectedRegion(daoHolder: RoomDaoProvider): Region? =
    getSelectedRegion(daoHolder) as Region?

internal suspend fun getContentGroupById(daoHolder: RoomDaoProvider, contentGroupId: String): ContentGroupWithLoadableItems? =
    LoadableContentGroupsLoader(daoHolder)().firstOrNull { it.contentGroup?.groupId == contentGroupId }

/** Whether the issue is readable (the shelf and the bookmarks mark their entries with it). */
internal suspend fun isIssueReadable(daoHolder: RoomDaoProvider, issueId: String): Boolean =
    IssueReadableChecker(issueId, daoHolder)()

/** Sets or clears a news item's bookmark flag. */
internal suspend fun updateNewsItemIsBookmarked(newsItemId: String, bookmarked: Boolean, daoHolder: RoomDaoProvider) =
    UpdateNewsItemBookmark(newsItemId, bookmarked, daoHolder)()
