package app.data2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.db.roomDaoProvider
import app.model.api.DashboardWidgetConfig
import app.model.api.Region
import app.model.api.RegionGroup
import app.push.BookmarkItem
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomDaoProviderTest {

    private val dao = roomDaoProvider(ApplicationProvider.getApplicationContext<Application>())

    @After
    fun close() {
        dao.database.close()
        MpsRoomDb.instance = null
    }

    @Test
    fun fullIssueCarriesItsPagesAndSectionsWithTheirArticlesBlocksAndAddOns() = runBlocking {
        // An issue as the download stores it: one sub issue, one page with an article and a
        // block, one section with an article.
        dao.database.openHelper.writableDatabase.apply {
            execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion) VALUES ('i1', 1, 1, 0)")
            execSQL("INSERT INTO SubIssue (id, owningIssueId) VALUES ('s1', 'i1')")
            execSQL("INSERT INTO Page (id, owningIssueId, bytesOfPageZip, isComplete, subIssueId) VALUES ('p1', 'i1', 0, 1, 's1')")
            execSQL("INSERT INTO Section (id, owningIssueId, bytesOfSectionZip, subIssueId) VALUES ('c1', 'i1', 0, 's1')")
            execSQL("INSERT INTO Block (id, pageId, owningIssueId) VALUES ('b1', 'p1', 'i1')")
            execSQL("INSERT INTO NewsItem (id, owningIssueId, ownerId, isBookmarked, pageId) VALUES ('n1', 'i1', 'p1', 0, 'p1')")
            execSQL("INSERT INTO NewsItem (id, owningIssueId, ownerId, isBookmarked, sectionId) VALUES ('n2', 'i1', 'c1', 0, 'c1')")
            execSQL("INSERT INTO AddOn (addonId, owningIssueId, newsItemId, newItemOwnerId) VALUES ('a1', 'i1', 'n1', 'p1')")
            execSQL("INSERT INTO AddOn (addonId, owningIssueId, blockId, blockPageId) VALUES ('a2', 'i1', 'b1', 'p1')")
        }

        // What the PDF reader and the audio playlist open.
        val subIssue = dao.getNewsItemById("i1")!!.subIssues.single()
        val page = subIssue.pages.single()
        assertEquals("a1", page.newsItems.single { it.id == "n1" }.tags.single().addonId)
        assertEquals("a2", page.links.single().items.single()?.addonId)
        assertEquals("n2", subIssue.sections.single { it.id == "c1" }.newsItems.single().id)
        // The issue count the main screen and the feedback mail show.
        assertEquals(1L, dao.runInBackground(LocalOutputFetch(dao)))
    }

    @Test
    fun regionsSavedByTheStartGiveTheSelectedRegionUntilTheyAreRemoved() = runBlocking {
        dao.saveRegionGroups(listOf(RegionGroup("g", "Group")))
        dao.saveRegions(listOf(Region("n", "North", true, false, "g"), Region("s", "South", false, true, "g")))
        // The same key again updates the row.
        dao.saveRegions(listOf(Region("s", "South City", false, true, "g")))
        assertEquals(Region("s", "South City", false, true, "g"), dao.getDevices())

        dao.deleteRegionsAndRegionGroups()
        assertNull(dao.getDevices())
    }

    @Test
    fun bookmarkStoredByTheReaderIsListedUntilItIsDeleted() = runBlocking {
        dao.insertBookmark(BookmarkItem("n1", "Headline", "Lead", "i1", "The Paper", "14.12.2026", serverId = "s-1", issueRessort = "Politics", linkCount = 2))

        val stored = dao.getAllBookmarks().single()
        assertEquals(
            listOf("n1", "Headline", "Lead", "14.12.2026", "The Paper", "i1", "Politics", 2),
            listOf(stored.articleId, stored.title, stored.subtitle, stored.date, stored.author, stored.issueId, stored.issueRessort, stored.linkCount)
        )

        // The sync forgets the server ids when the server's list is gone.
        dao.resetBookmarkServerId("n1")
        assertNull(dao.getAllBookmarks().single().serverId)

        // BookmarksRepository.deleteBookmarks removes a bookmark by its article id.
        dao.deleteIssueById("n1")
        assertEquals(emptyList<BookmarkItem>(), dao.getAllBookmarks())
    }

    @Test
    fun localPreviousVersionIsTheNewestStoredOneAndOnlyStoredIssuesAreDeletable() = runBlocking {
        dao.database.openHelper.writableDatabase.apply {
            execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion, saveDate) VALUES ('v1', 1, 1, 0, 1000)")
            execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion, saveDate) VALUES ('v2', 1, 1, 0, 2000)")
            execSQL("INSERT INTO ContentGroup (groupId) VALUES ('loading')")
        }

        // v0 was never stored; v2 was saved last, so its bookmarks move to the opened version.
        assertEquals(Pair(listOf("v2", "v1"), "v2"), dao.findLocalPreviousIssue(listOf("v0", "v1", "v2")))
        assertNull(dao.findLocalPreviousIssue(listOf("v0")))

        assertEquals(listOf(true, true, false), listOf("v1", "loading", "v0").map { dao.isIssueDeletable(it) })
    }

    @Test
    fun dashboardWidgetConfigsAreStoredByCategoryAndFoundByTheirKey() = runBlocking {
        dashboardWidgetConfigUpsert(dao, listOf(
            DashboardWidgetConfig(1, "latest", "LATEST", 10, "Latest", "All", true),
            DashboardWidgetConfig(2, "latest_premium", "LATEST", 5, "Premium", null, false),
        ))
        // A config sent again for its category replaces the stored one.
        dashboardWidgetConfigUpsert(dao, listOf(DashboardWidgetConfig(2, "latest_plus", "LATEST", 5, "Plus", null, false)))

        // What the dashboard's latest-issues widgets read: all configs, then the one of their key.
        assertEquals(listOf("latest", "latest_plus"), DashboardWidgetConfigsLoader(dao)().mapNotNull { it.key }.sorted())
        assertEquals(DashboardWidgetConfig(1, "latest", "LATEST", 10, "Latest", "All", true), ConfigByKeyQuery("latest", dao)())
        assertNull(ConfigByKeyQuery("latest_premium", dao)())
    }
}
