package app.db.dao

import app.content.ContentGroup
import app.content.LoadableItem
import app.model.api.AboSettings
import app.model.api.ApplicationFeatures
import app.model.api.ClientMessage
import app.model.api.ClientUpdateInfo
import app.model.api.Device
import at.apa.pdfwlclient.data.model.CacheObject
import at.apa.pdfwlclient.data.model.PodcastProgress

// The DAO interfaces that the app's data layer calls (RoomDaoProvider's fields); the DAO classes
// of this package implement them.

interface ApplicationFeaturesDao {
    suspend fun insert(features: ApplicationFeatures)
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
}

interface KtxClientUpdateInfoDao {
    suspend fun insertOrUpdateClientUpdateInfo(info: ClientUpdateInfo)
}

interface LoadableItemDao {
    suspend fun insertAll(items: List<LoadableItem>)
    suspend fun updateGroupPriority(priority: Int, groupId: String)
}

interface BookmarkDao {
    suspend fun deleteBookmarkByNewsItemId(newsItemId: String)
    suspend fun deleteAllBookmarks()
}

interface AboSettingsDao {
    suspend fun getAboSettings(): AboSettings?
    suspend fun deleteThis(aboSettings: AboSettings)
}

interface PodcastProgressDao {
    suspend fun insert(progress: PodcastProgress)
}
