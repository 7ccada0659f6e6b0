/*
 * Tests the DAO that roomDaoProvider builds on the Robolectric application. Some tests seed rows
 * with raw SQL through the open helper and read them back through the DAO's relations. Others
 * write through the DAO, or through the query objects that wrap it, and check what comes back.
 * Each test closes its database and clears MpsRoomDb.instance afterwards, so no later test picks
 * up this one's.
 */
package app.data2

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.db.roomDaoProvider
import app.article2.AddOn
import app.article2.ArticleTilesGroup
import app.article2.ArticleTilesItem
import app.article2.AudioTag
import app.article2.Block
import app.article2.Issue
import app.article2.IssueDetail
import app.article2.NewsItem
import app.article2.SubIssue
import app.content.ContentGroup
import app.content.ContentGroupWithLoadableItems
import app.content.LoadableItem
import app.model.api.DashboardWidgetConfig
import app.model.api.Region
import app.model.api.RegionGroup
import app.push.BookmarkItem
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The plain Application replaces the app's own application class, so only the DAO under test is
 * set up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RoomDaoProviderTest {

    /**
     * JUnit makes a new instance for each test, so roomDaoProvider runs once per test.
     */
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
            // n1 belongs to page p1 through pageId and n2 to section c1 through sectionId, with
            // ownerId naming the same parent in each case.
            execSQL("INSERT INTO NewsItem (id, owningIssueId, ownerId, isBookmarked, pageId) VALUES ('n1', 'i1', 'p1', 0, 'p1')")
            execSQL("INSERT INTO NewsItem (id, owningIssueId, ownerId, isBookmarked, sectionId) VALUES ('n2', 'i1', 'c1', 0, 'c1')")
            // a1 points at article n1 with its owner p1, and the next add-on points at block b1
            // with its page p1, so the two come back under different parents.
            execSQL("INSERT INTO AddOn (addonId, owningIssueId, newsItemId, newItemOwnerId) VALUES ('a1', 'i1', 'n1', 'p1')")
            execSQL("INSERT INTO AddOn (addonId, owningIssueId, blockId, blockPageId) VALUES ('a2', 'i1', 'b1', 'p1')")
        }

        // What the PDF reader and the audio playlist open.
        val subIssue = dao.getIssueById("i1")!!.subIssues.single()
        // single() fails the test unless the relation yields exactly one page.
        val page = subIssue.pages.single()
        assertEquals("a1", page.newsItems.single { it.id == "n1" }.tags.single().addonId)
        // The block's items hold its add-ons, so a2 is found under the block rather than under an
        // article.
        assertEquals("a2", page.blocks.single().items.single()?.addonId)
        assertEquals("n2", subIssue.sections.single { it.id == "c1" }.newsItems.single().id)
        // The issue count the main screen and the feedback mail show.
        assertEquals(1L, dao.runInBackground(LocalOutputFetch(dao)))
    }

    @Test
    fun regionsSavedByTheStartGiveTheSelectedRegionUntilTheyAreRemoved() = runBlocking {
        dao.saveRegionGroups(listOf(RegionGroup("g", "Group")))
        // Only South has its second flag set, and South is what getSelectedRegion returns below.
        dao.saveRegions(listOf(Region("n", "North", true, false, "g"), Region("s", "South", false, true, "g")))
        // The same key again updates the row.
        dao.saveRegions(listOf(Region("s", "South City", false, true, "g")))
        // The whole Region is compared, so the name read back must be the updated one.
        assertEquals(Region("s", "South City", false, true, "g"), dao.getSelectedRegion())
        // The region screen and the search filter list the groups with their regions.
        assertEquals(listOf("g" to listOf("n", "s")), dao.loadRegionGroupsWithRegions().map { it.group?.shortcut to it.regions!!.map { r -> r.shortCut }.sorted() })

        dao.deleteRegionsAndRegionGroups()
        assertNull(dao.getSelectedRegion())
    }

    @Test
    fun bookmarkStoredByTheReaderIsListedUntilItIsDeleted() = runBlocking {
        // The positional arguments are article id, title, subtitle, issue id, author and date, in
        // that order, as the read-back below shows. The rest are named.
        dao.insertBookmark(BookmarkItem("n1", "Headline", "Lead", "i1", "The Paper", "14.12.2026", serverId = "s-1", issueRessort = "Politics", linkCount = 2))

        val stored = dao.getAllBookmarks().single()
        assertEquals(
            listOf("n1", "Headline", "Lead", "14.12.2026", "The Paper", "i1", "Politics", 2),
            listOf(stored.articleId, stored.title, stored.subtitle, stored.date, stored.author, stored.issueId, stored.issueRessort, stored.linkCount)
        )

        // The sync forgets the server ids when the server's list is gone.
        dao.resetBookmarkServerId("n1")
        // The server id given as s-1 above now reads back as null.
        assertNull(dao.getAllBookmarks().single().serverId)

        // BookmarksRepository.deleteBookmarks removes a bookmark by its article id.
        dao.deleteBookmarkById("n1")
        assertEquals(emptyList<BookmarkItem>(), dao.getAllBookmarks())
    }

    @Test
    fun onlyStoredIssuesAreDeletable() = runBlocking {
        dao.database.openHelper.writableDatabase.apply {
            execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion, saveDate) VALUES ('v1', 1, 1, 0, 1000)")
            execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion, saveDate) VALUES ('v2', 1, 1, 0, 2000)")
            // A content group whose id matches no issue row.
            execSQL("INSERT INTO ContentGroup (groupId) VALUES ('loading')")
        }

        // v1 is an issue and loading is only a content group, and both are deletable. v0 is stored
        // nowhere and is not deletable.
        assertEquals(listOf(true, true, false), listOf("v1", "loading", "v0").map { dao.isIssueDeletable(it) })
    }

    @Test
    fun dashboardWidgetConfigsAreStoredByCategoryAndFoundByTheirKey() = runBlocking {
        // Both configs belong to category LATEST, with keys latest and latest_premium.
        dashboardWidgetConfigUpsert(dao, listOf(
            DashboardWidgetConfig(1, "latest", "LATEST", 10, "Latest", "All", true),
            DashboardWidgetConfig(2, "latest_premium", "LATEST", 5, "Premium", null, false),
        ))
        // A config sent again for its category replaces the stored one.
        dashboardWidgetConfigUpsert(dao, listOf(DashboardWidgetConfig(2, "latest_plus", "LATEST", 5, "Plus", null, false)))

        // What the dashboard's latest-issues widgets read: all configs, then the one of their key.
        assertEquals(listOf("latest", "latest_plus"), DashboardWidgetConfigsLoader(dao)().mapNotNull { it.key }.sorted())
        // The untouched config of key latest reads back equal to what was saved.
        assertEquals(DashboardWidgetConfig(1, "latest", "LATEST", 10, "Latest", "All", true), ConfigByKeyQuery("latest", dao)())
        // After the second upsert, latest_premium is gone and latest_plus is stored in its place.
        assertNull(ConfigByKeyQuery("latest_premium", dao)())
    }

    /**
     * Every article belongs to issue i1. The last flag is true exactly when a section id is given,
     * and the tags are assigned after construction.
     */
    private fun newsItem(id: String, ownerId: String, pageId: String?, sectionId: String?, vararg tags: AddOn) =
        NewsItem(id, "i1", ownerId, null, null, null, null, null, "Title $id", null, null, null, null, null, false, null,
            sectionId, pageId, sectionId != null).apply { this.tags = tags.toList() }

    /**
     * Every add-on belongs to issue i1. It hangs on an article through newsItemId and ownerId, or
     * on a block through blockId and blockPageId.
     */
    private fun addOn(addonId: String, newsItemId: String?, ownerId: String?, blockId: String?, blockPageId: String?) =
        AddOn(0, addonId, "i1", "image", null, null, null, null, null, null, null, null, blockId, blockPageId, newsItemId, ownerId, null, null)

    @Test
    fun issueSavedFromItsXmlThenItsPageAndSectionReadBackWithBookmarkedArticlesFlagged() = runBlocking {
        // The issue XML's save (IssueContentParser): the issue, its sub issue with an empty page,
        // an empty section and a group of article tiles.
        val issue = Issue("i1", null, false, true, null, false, null, null, null, null, null, null, null, true, null, null)
        // The page and section are saved here with false where their later saves pass true.
        issue.subIssues = listOf(SubIssue("s1", "i1", "dir", "The Paper", null, null, null, null, null, null, null).apply {
            pages = listOf(AudioTag("p1", "i1", "1", null, "p1.xml", false, false, null, 0, null, null, null, null, null, "dir", false, null, "s1"))
            sections = listOf(IssueDetail("c1", "i1", "Politics", "c1.xml", null, 0, "dir", false, "s1"))
            articleTiles = listOf(ArticleTilesGroup("top", "i1", "s1", 0).apply {
                tiles = listOf(ArticleTilesItem("n1", "i1", "top", 100, true, 1, 0, 0, 0))
            })
        })
        // The query object is invoked as a function and saves the whole tree at once.
        SaveIssueFromXmlContinuation(issue, dao)()

        // The reader bookmarked an article of the page and one of the section before they came in.
        dao.insertBookmark(BookmarkItem("n1", issueId = "i1", pageId = "p1"))
        dao.insertBookmark(BookmarkItem("n3", issueId = "i1"))

        // The page XML's and the section XML's saves: the rows again, now with their content.
        dao.syncIssueTransaction(AudioTag("p1", "i1", "1", null, "p1.xml", false, false, null, 0, null, null, null, null, null, "dir", true, null, "s1").apply {
            newsItems = listOf(newsItem("n1", "p1", "p1", null, addOn("a1", "n1", "p1", null, null)), newsItem("n2", "p1", "p1", null))
            blocks = listOf(Block("b1", "p1", "i1", null, null, true, "n1", null, null, null, null, null, null).apply {
                items = listOf(addOn("a2", null, null, "b1", "p1"))
            })
        })
        // Section c1 again, now with article n3.
        dao.loadSectionsTransaction(IssueDetail("c1", "i1", "Politics", "c1.xml", null, 0, "dir", true, "s1").apply {
            newsItems = listOf(newsItem("n3", "c1", null, "c1"))
        })

        // What the readers open: the full issue.
        val subIssue = dao.getIssueById("i1")!!.subIssues.single()
        val page = subIssue.pages.single()
        // The later save's flag wins: the page reads back complete.
        assertTrue(page.isComplete)
        // n1 was bookmarked before it was saved and reads back flagged; n2 has no bookmark and
        // reads back unflagged.
        assertEquals(listOf("n1" to true, "n2" to false), page.newsItems.map { it.id to it.isBookmarked }.sortedBy { it.first })
        assertEquals("a1", page.newsItems.single { it.id == "n1" }.tags.single().addonId)
        assertEquals("a2", page.blocks.single().items.single()?.addonId)
        // n3's bookmark names no page and still flags the section's article.
        assertEquals(listOf("n3" to true), subIssue.sections.single().newsItems.map { it.id to it.isBookmarked })
        // The tile group saved with the issue is still there after the page and section saves.
        assertEquals(listOf("n1"), subIssue.articleTiles.single().tiles.map { it?.newsItemId })
        // The PDF reader's taps look the page's blocks up on their own.
        assertEquals(listOf("b1"), dao.queryIssueJob("p1", "i1").map { it.id })
    }

    @Test
    fun automaticDeletionTakesTheOldestIssuesAndTheLoaderSeesAllStoredOnes() = runBlocking {
        dao.database.openHelper.writableDatabase.apply {
            execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion, saveDate) VALUES ('new', 1, 1, 0, 3000)")
            execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion, saveDate) VALUES ('old', 1, 1, 0, 1000)")
            execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion, saveDate) VALUES ('mid', 1, 1, 0, 2000)")
        }
        // The save dates are 1000 for old, 2000 for mid and 3000 for new. The two earliest come
        // back, oldest first.
        assertEquals(listOf("old", "mid"), GetOldestIssueIdsForDeletion(dao, 2)())
        // Sorted because the order of the plain id list is not part of the check; every stored
        // issue is listed.
        assertEquals(listOf("mid", "new", "old"), dao.getAllIssueIds().sorted())
    }

    @Test
    fun downloadOfAContentGroupIsPausedAndItsItemsCountAsDownloadedWithTheirLength() = runBlocking {
        // The two items differ only in id and URL, and both belong to group g1.
        val item = { id: String -> LoadableItem(id, "http://h/$id", "g1", false, 1, 0, "page", null, null, null, null, null, null, false, null, null, null, null, null, null, null) }
        dao.contentGroupDao.insert(ContentGroup("g1", 10L, null, null))
        dao.loadableItemDao.insertAll(listOf(item("x1"), item("x2")))

        // Pausing the group with true flags every one of its items as paused, x1 and x2 alike.
        ContentGroupPauser("g1", true, dao)()
        // Only x1 is marked, with length 42, so x2 keeps a null length.
        dao.markItemDownloaded("g1", "x1", 42L)

        val group: ContentGroupWithLoadableItems = dao.loadableContentGroups().single()
        // Sorted by item id, so the check does not depend on the relation's order.
        assertEquals(listOf(Triple("x1", true, 42L), Triple("x2", true, null)),
            group.loadableItems.map { Triple(it.itemId, it.isPaused, it.contentLength) }.sortedBy { it.first })
    }
}
