/*
 * Declares the suspending contracts the data layer uses for each table, written in terms of the
 * app's model classes rather than the entities in app.db.Tables. Single-row loads return null when
 * nothing is stored, and list loads return lists. The key parameters of the loads follow the keys
 * and indices that Tables declares, so queries on them can use those indices.
 */
package app.db.dao

import app.article2.AddOn
import app.article2.AudioTag
import app.article2.Block
import app.article2.Issue
import app.article2.IssueDetail
import app.article2.NewsItem
import app.article2.SubIssue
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
import app.model.api.RegionGroup2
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
    /**
     * subIssueId comes first and issueId second; both are Strings, so swapped arguments still
     * compile. Together they match ArticleTilesGroup's (subIssueId, owningIssueId) index.
     */
    suspend fun loadArticleTilesGroupEntriesForSubIssue(subIssueId: String, issueId: String): List<ArticleTilesGroup>
}

interface ArticleTilesItemDao {
    suspend fun insertItem(item: ArticleTilesItem)
    /**
     * Matches ArticleTilesItem's (owningIssueId, name) foreign key columns, with the issue id
     * first here.
     */
    suspend fun loadArticleTilesItemsForGroup(owningIssueId: String, groupName: String): List<ArticleTilesItem>
}

// The DAOs of Block, CalvitraRowConfig and DashboardWidgetConfig (DaoProviderE, H, K)
interface BlockDao {
    suspend fun insertBlock(block: Block)
    /**
     * pageId and issueId match Block's (pageId, owningIssueId) index.
     */
    suspend fun loadBlock(pageId: String, issueId: String): List<Block>
}

interface CalvitraRowConfigDao {
    suspend fun insertOrUpdateCalvitraRowConfigList(configs: List<CalvitraRowConfig>)
    suspend fun getFirstCalvitraRowConfigListId(): Int?
}

// The issue tree's rows: pages (AddOnStatements), sections (SubIssueStatements), news items
// (SectionStatements), add-ons (ContentStatements) and sub issues (SubIssueStatementsAlt)
interface PageDao {
    suspend fun insertPage(page: AudioTag)
    /**
     * Same argument order as the other sub issue loads (subIssueId, then issueId), matching Page's
     * index.
     */
    suspend fun loadAudioTagsEntriesForIssueAndSubIssue(subIssueId: String, issueId: String): List<AudioTag>
}

interface SectionDao {
    suspend fun insertSection(section: IssueDetail)
    /**
     * Matches Section's (subIssueId, owningIssueId) index, in that order.
     */
    suspend fun loadIssueDetailsEntriesForIssueAndSubIssue(subIssueId: String, issueId: String): List<IssueDetail>
}

interface NewsItemDao {
    /**
     * NewsItem rows are keyed by id, owningIssueId and ownerId, so one news item may be inserted
     * once per owner.
     */
    suspend fun insertNewsItem(newsItem: NewsItem)
}

interface AddOnDao {
    suspend fun insertAddOns(addOns: List<AddOn>)
}

interface SubIssueDao {
    suspend fun insertSubIssue(subIssue: SubIssue)
}

// The dashboard's latest-issues widgets read the configs the backend sent (one per widget key)
interface DashboardWidgetConfigDao {
    suspend fun getAllDashboardWidgetConfigs(): List<DashboardWidgetConfig>
    /**
     * key is not a unique column of DashboardWidgetConfig, whose primary key is categoryId; the
     * result is one config or null.
     */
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
    /**
     * groupId is ContentGroup's primary key; LoadableItem rows carrying that groupId have no
     * foreign key to it.
     */
    suspend fun deleteContentGroup(groupId: String)
}

interface DeviceDao {
    suspend fun insert(device: Device)
    suspend fun load(): Device?
}

interface KtxClientUpdateInfoDao {
    suspend fun insertOrUpdateClientUpdateInfo(info: ClientUpdateInfo)
    suspend fun getClientUpdateInfo(): ClientUpdateInfo?
}

interface LoadableItemDao {
    suspend fun insertAll(items: List<LoadableItem>)
    /**
     * In these updates the value to write comes first and the group id after it; groupId is
     * LoadableItem's indexed column.
     */
    suspend fun updateGroupPriority(priority: Int, groupId: String)
    /**
     * itemId alone is LoadableItem's primary key; groupId is passed as well.
     */
    suspend fun updateContentLength(contentLength: Long, groupId: String, itemId: String)
    suspend fun updatePaused(paused: Boolean, groupId: String)
}

interface BookmarkDao {
    suspend fun getAllBookmarks(): List<BookmarkItem>
    suspend fun insert(bookmark: BookmarkItem)
    suspend fun deleteBookmarkByNewsItemId(newsItemId: String)
    suspend fun deleteAllBookmarks()
    suspend fun resetServerIdForBookmark(newsItemId: String)
    suspend fun getBookmarksForPage(pageId: String): List<BookmarkItem>
    suspend fun getBookmarksForIssue(issueId: String): List<BookmarkItem>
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
    suspend fun loadAllIssueIds(): List<String>
    suspend fun loadIssueIdsOrderedBySaveDate(): List<String>
    suspend fun loadIssuesNotMarkedForDeletion(): List<Issue>
    /**
     * Issue rows head the cascading foreign keys of app.db.Tables, so deleting one in the database
     * also deletes its sub issues, sections, pages, blocks, news items, add-ons and article tile
     * rows.
     */
    suspend fun deleteIssue(issue: Issue)
}

interface RegionDao {
    suspend fun insertOrUpdateRegionList(regions: List<Region>)
}

interface RegionGroupWithRegionsDao {
    /**
     * Regions refer to their group by regionGroupShortcut without a foreign key, so a region may
     * name a group that has no row.
     */
    suspend fun getAllRegionGroupsWithRegions(): List<RegionGroup2>
}

interface RegionGroupDao {
    suspend fun insertOrUpdateRegionGroups(regionGroups: List<RegionGroup>)
}
