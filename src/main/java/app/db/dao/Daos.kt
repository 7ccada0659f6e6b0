package app.db.dao

import app.article2.Issue
import app.content.ContentGroup
import app.content.LoadableItem
import app.model.api.AboSettings
import app.model.api.CalvitraRowConfig
import app.model.api.DashboardWidgetConfig
import app.model.api.Region
import app.model.api.RegionGroup
import app.push.BookmarkItem
import app.article2.ArticleTilesGroup
import app.article2.ArticleTilesItem
import app.model.api.ApplicationFeatures
import app.model.api.ApplicationSettings
import app.model.api.ClientMessage
import app.model.api.ClientUpdateInfo
import app.model.api.Device
import at.apa.pdfwlclient.data.model.CacheObject
import at.apa.pdfwlclient.data.model.PodcastProgress

// The DAO interfaces that the app's data layer calls (RoomDaoProvider's fields); the DAO classes
// of this package implement them.

interface ApplicationFeaturesDao {
    suspend fun insert(features: ApplicationFeatures)
    suspend fun load(): ApplicationFeatures?
}

interface ApplicationSettingsDao {
    suspend fun insert(settings: ApplicationSettings)
    suspend fun load(): ApplicationSettings?
}

interface ArticleTilesGroupDao {
    suspend fun insertGroup(group: ArticleTilesGroup)
    suspend fun loadArticleTilesGroupEntriesForSubIssue(subIssueId: String, issueId: String): List<ArticleTilesGroup>
}

interface ArticleTilesItemDao {
    suspend fun insertItem(item: ArticleTilesItem)
    suspend fun loadArticleTilesItemsForGroup(owningIssueId: String, groupName: String): List<ArticleTilesItem>
}

// The DAOs of Block, CalvitraRowConfig and DashboardWidgetConfig (DaoProviderE, H, K); the members of
// Block come with its model class, which is not in the build yet.
interface BlockDao

interface CalvitraRowConfigDao {
    suspend fun insertOrUpdateCalvitraRowConfigList(configs: List<CalvitraRowConfig>)
}

// The dashboard's latest-issues widgets read the configs the backend sent (one per widget key)
interface DashboardWidgetConfigDao {
    suspend fun getAllDashboardWidgetConfigs(): List<DashboardWidgetConfig>
    suspend fun getDashboardWidgetConfigByKey(key: String): DashboardWidgetConfig?
    suspend fun insertOrUpdateDashboardWidgetConfigList(configs: List<DashboardWidgetConfig>)
}

interface CacheObjectDao {
    suspend fun insert(cacheObject: CacheObject)
    suspend fun loadByName(url: String): CacheObject?
}

interface ClientMessagesDao {
    suspend fun loadAll(): List<ClientMessage>
    suspend fun deleteAllClientMessages()
    suspend fun insertOrUpdateClientMessages(messages: List<ClientMessage>)
}

interface ContentGroupDao {
    suspend fun insert(contentGroup: ContentGroup)
    suspend fun deleteContentGroup(groupId: String)
}

interface DeviceDao {
    suspend fun insert(device: Device)
    suspend fun load(): Device?
}

interface KtxClientUpdateInfoDao {
    suspend fun insertOrUpdateClientUpdateInfo(info: ClientUpdateInfo)
}

interface LoadableItemDao {
    suspend fun insertAll(items: List<LoadableItem>)
    suspend fun updateGroupPriority(priority: Int, groupId: String)
}

interface BookmarkDao {
    suspend fun getAllBookmarks(): List<BookmarkItem>
    suspend fun insert(bookmark: BookmarkItem)
    suspend fun deleteBookmarkByNewsItemId(newsItemId: String)
    suspend fun deleteAllBookmarks()
    suspend fun resetServerIdForBookmark(newsItemId: String)
}

interface AboSettingsDao {
    suspend fun getAboSettings(): AboSettings?
    suspend fun insert(aboSettings: AboSettings)
    suspend fun deleteThis(aboSettings: AboSettings)
}

interface PodcastProgressDao {
    suspend fun insert(progress: PodcastProgress)
}

interface IssueDao {
    suspend fun loadIssue(issueId: String): Issue?
    suspend fun queryIssuesMarkedForDeletion(): List<Issue>
    suspend fun countIssues(): Long
}

interface RegionDao {
    suspend fun insertOrUpdateRegionList(regions: List<Region>)
}

interface RegionGroupDao {
    suspend fun insertOrUpdateRegionGroups(regionGroups: List<RegionGroup>)
}
