/*
 * Holds the Room database and all of its DAOs in one object so that database helpers can take them
 * as a single parameter. Most wrappers pass this object to a top-level function or loader and run
 * it through runInBackground, which switches to Dispatchers.IO. The issue-opener and
 * content-loader queries are called directly with database or this. They therefore run in the
 * caller's coroutine context unless the called function switches itself. PlainPageFetcher,
 * SubIssueByIdFetcher, SubIssueXmlPathUpdater and the podcast progress classes reach their data
 * through the DAO fields held here.
 */
package app.data2

import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import app.model.api.AboSettings
import app.model.api.CalvitraRowConfig
import app.model.api.DashboardWidgetConfig
import app.model.api.ClientMessage
import app.model.api.ClientUpdateInfo
import app.model.api.Device
import app.model.api.Region
import app.model.api.RegionGroup
import app.push.BookmarkItem
import app.db.dao.AddOnStatements
import app.db.dao.ApplicationFeaturesDao
import app.db.dao.ApplicationSettingsDao
import app.db.dao.ArticleTilesGroupDao
import app.db.dao.ArticleTilesItemDao
import app.db.dao.BlockDao
import app.db.dao.BlockStatements
import app.db.dao.BookmarkDao
import app.db.dao.CacheObjectDao
import app.db.dao.ClientMessagesDao
import app.db.dao.ContentGroupDao
import app.db.dao.ContentStatements
import app.db.dao.DashboardWidgetConfigDao
import app.db.dao.DeviceDao
import app.db.dao.IssueRepository
import app.db.dao.IssueStatements
import app.db.dao.IssueStatementsHolder
import app.db.dao.KtxClientUpdateInfoDao
import app.db.dao.LoadableItemDao
import app.db.dao.LoadableItemQuery
import app.db.dao.CalvitraRowConfigDao
import app.db.dao.PageStatements
import app.db.dao.RegionGroupLoader
import app.db.dao.SectionStatements
import app.db.dao.SubIssueStatements
import app.db.dao.SubIssueStatementsAlt
import app.db.dao.BookmarkPosition
import app.db.dao.accessibleIssueFullyDownloaded
import app.db.dao.copyBookmark
import app.db.dao.loadDownloadedIssues
import app.db.dao.issueDeletable
import app.db.dao.issueHasArticleTiles
import app.db.dao.issueHasNewsItems
import app.db.dao.loadBookmarkPositions
import app.db.dao.loadNewsItemPositions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  access to delegates to the ROOM DAO's.
 */
class RoomDaoProvider(
    val database: MpsRoomDb,
    val issueDao: IssueRepository,
    val subIssueDao: SubIssueStatementsAlt,
    val pageDao: AddOnStatements,
    val sectionDao: SubIssueStatements,
    val addonDao: ContentStatements,
    val blockDao: BlockDao,
    val newsItemDao: SectionStatements,
    val deviceDao: DeviceDao,
    val regionDao: PageStatements,
    val regionGroupDao: IssueStatements,
    val regionGroupWithRegionsDao: RegionGroupLoader,
    val bookmarkDao: BookmarkDao,
    val ktxClientUpdateInfoDao: KtxClientUpdateInfoDao,
    val clientMessagesDao: ClientMessagesDao,
    val applicationSettingsDao: ApplicationSettingsDao,
    val aboSettingsDao: IssueStatementsHolder,
    val applicationFeaturesDao: ApplicationFeaturesDao,
    val dashboardWidgetConfigDao: DashboardWidgetConfigDao,
    val calvitraRowConfigDao: CalvitraRowConfigDao,
    val podcastProgressDao: BlockStatements,
    val cacheObjectDao: CacheObjectDao,
    val contentGroupDao: ContentGroupDao,
    val loadableItemDao: LoadableItemDao,
    val contentGroupWithLoadableItemsDao: LoadableItemQuery,
    val articleTilesItemDao: ArticleTilesItemDao,
    val articleTilesGroupDao: ArticleTilesGroupDao
) {
    /**
     * The named argument daoHolder cannot match this member, which takes only issueId, so the call
     * resolves to a top-level markIssueForDeletion and is not recursive. Inside the lambda, this
     * is the RoomDaoProvider. The same resolution applies to the wrappers below that pass
     * daoHolder = this.
     */
    suspend fun markIssueForDeletion(issueId: String) {
        runInBackground { markIssueForDeletion(daoHolder = this, issueId = issueId) }
    }

    suspend fun deleteContentGroupById(groupId: String) {
        runInBackground { deleteContentGroupById(daoHolder = this, groupId = groupId) }
    }

    suspend fun getAboSettings() = runInBackground { getAboSettings(daoHolder = this) }

    suspend fun getApplicationFeatures() = runInBackground { getApplicationFeatures(daoHolder = this) }

    suspend fun getApplicationSettings() = runInBackground { getApplicationSettings(daoHolder = this) }

    suspend fun getDevice() = runInBackground { getDevice(daoHolder = this) }

    suspend fun getIssueById(issueId: String) = runInBackground { getIssueById(daoHolder = this, issueId = issueId) }

    suspend fun getSelectedRegion() = runInBackground { loadSelectedRegion(daoHolder = this) }

    suspend fun getContentGroupById(contentGroupId: String) = runInBackground { getContentGroupById(daoHolder = this, contentGroupId = contentGroupId) }

    suspend fun isIssueReadable(issueId: String) = runInBackground { isIssueReadable(daoHolder = this, issueId = issueId) }

    /** The stored dashboard widget configs (the latest issues widgets pick theirs by key). */
    suspend fun getAllDashboardWidgetConfigs() = runInBackground { DashboardWidgetConfigsLoader(this@RoomDaoProvider)() }

    /**
     * The loader object is built and invoked at once, inside runInBackground. this@RoomDaoProvider
     * is the same object a plain this would give here.
     */
    suspend fun getDashboardWidgetConfigByKey(key: String) = runInBackground { ConfigByKeyQuery(key, this@RoomDaoProvider)() }

    suspend fun updateNewsItemIsBookmarked(newsItemId: String, bookmarked: Boolean) {
        runInBackground { updateNewsItemIsBookmarked(newsItemId = newsItemId, bookmarked = bookmarked, daoHolder = this) }
    }

    // The writes of the start (SplashPresenter stores what the backend sends).
    suspend fun insertAboSettings(aboSettings: AboSettings) = runInBackground { aboSettingsDao.insert(aboSettings) }

    suspend fun insertClientUpdateInfo(info: ClientUpdateInfo) = runInBackground { clientUpdateInfoUpsert(this, info) }

    suspend fun saveDevice(device: Device) = runInBackground { saveEntry(device) }

    suspend fun saveCalviTraRowConfig(configs: List<CalvitraRowConfig>) = runInBackground { calvitraRowConfigUpsert(this, configs) }

    suspend fun saveDashboardWidgetConfigs(configs: List<DashboardWidgetConfig>) = runInBackground { dashboardWidgetConfigUpsert(this, configs) }

    suspend fun deleteRegionsAndRegionGroups() = runInBackground { RegionsAndGroupsRemover(this)() }

    suspend fun saveRegionGroups(regionGroups: List<RegionGroup>) = runInBackground { regionGroupsUpsert(this, regionGroups) }

    suspend fun saveRegions(regions: List<Region>) = runInBackground { regionListUpsert(this, regions) }

    suspend fun deleteClientMessages() = runInBackground { deleteAllClientMessages(this) }

    suspend fun saveClientMessages(messages: List<ClientMessage>) = runInBackground { clientMessagesUpsert(this, messages) }

    /**
     * The parameter is named dataManager but receives this RoomDaoProvider. The member takes no
     * arguments, so the named argument selects the top-level function.
     */
    suspend fun getIssuesMarkedForDeletion() = runInBackground { getIssuesMarkedForDeletion(dataManager = this) }

    // The local bookmarks (the bookmarks list, the sync and the article reader).
    suspend fun getAllBookmarks() = runInBackground { AllBookmarksLoader(this)() }

    /**
     * The bookmark is inserted on Dispatchers.IO with the DAO's own insert behaviour.
     */
    suspend fun insertBookmark(bookmark: BookmarkItem) = runInBackground { bookmarkDao.insert(bookmark) }

    // The issue opener's queries (IssueOpenHandler2: moving bookmarks to a newer version, choosing the reader).
    suspend fun getNewsItems(issueId: String) = loadNewsItemPositions(database, issueId)

    suspend fun getBookmarks(issueId: String?) = loadBookmarkPositions(database, issueId)

    suspend fun updateBookmark(bookmark: BookmarkPosition) = copyBookmark(database, bookmark)

    suspend fun deleteBookmarkById(id: String) = runInBackground { deleteBookmarkByNewsItemId(id, this) }

    suspend fun hasNewsItems(issueId: String) = issueHasNewsItems(database, issueId)

    suspend fun hasIssueArticleTiles(issueId: String) = issueHasArticleTiles(database, issueId)

    suspend fun isAccessibleIssueFullyDownloaded(issueId: String) = accessibleIssueFullyDownloaded(database, issueId)

    /** The issues stored on the device, newest first (the my-issues page). */
    suspend fun getDownloadedIssues() = loadDownloadedIssues(database)

    // The content loader's (IssueLoader, IssueDeleteTrigger).
    suspend fun loadableContentGroups() = LoadableContentGroupsLoader(this)()

    /** The ids of all issues in the db. */
    suspend fun getAllIssueIds() = getAllIssueIds(this)

    /**
     * Runs in the caller's context. groupId, itemId and contentLength are passed on unchanged.
     */
    suspend fun markItemDownloaded(groupId: String, itemId: String, contentLength: Long) =
        MarkDownloadedAction(groupId, itemId, contentLength, this)()

    suspend fun isIssueDeletable(issueId: String) = issueDeletable(database, issueId)

    /** Runs a database operation over these DAOs on Dispatchers.IO and returns its result. */
    suspend fun <T> runDbOperation(block: suspend RoomDaoProvider.() -> T): T = runInBackground { block() }

    /**
     * withContext suspends the caller until block returns on Dispatchers.IO and hands back its
     * value. If the caller is cancelled, the block is cancelled too. When the caller is already on
     * Dispatchers.IO, for example a wrapper called inside runDbOperation, withContext runs the
     * block without dispatching it again.
     */
    suspend fun <T> runInBackground(block: suspend () -> T): T {
        return withContext(Dispatchers.IO) { block() }
    }

}
