/*
 * Drives the debug info screen under Robolectric against a local backend that is started fresh for
 * each test, with developer mode switched on in the app's preferences. Each test reaches the
 * screen in one of two ways: it opens the screen directly with an issue in the intent, through
 * openScreen, or it clicks the debug bar of the grid shelf's first issue. It then polls with
 * idleUntil until the content layout turns visible, and only after that asserts on the bound
 * views. Teardown first ends issue events and clears both preference flags while the backend still
 * runs, then stops it and resets the image loader and the process-wide database.
 */
package at.apa.pdfwlclient.ui.debuginfoscreen

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.model.api.IssueResponse
import app.model.api.MutationResponse
import androidx.test.core.app.ApplicationProvider
import app.issues2.IssueItemViewHolder
import app.shelf.GridShelfFragment
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import backend.BackendServer
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.bitmapFactoryExifOrientationStrategy
import coil3.decode.ExifOrientationStrategy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.time.LocalDate
import signin.SignInSupport

/**
 * J33: in developer mode an issue of the shelf carries its debug bar; choosing it opens the debug info screen,
 * which shows that issue's details (an issue not downloaded: what the shelf knows of it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DebugInfoScreenActivityTest {

    private val backend = BackendServer(0)
    private lateinit var app: APAWlApp

    @Before
    fun startBackend() {
        backend.start()
        app = ApplicationProvider.getApplicationContext()
        // Runs before any activity is built, so the shelf and the screen start from what it
        // prepared against this test's backend.
        SignInSupport.prepare(app, backend, "5a1e0c0de0000033")
        // commit() writes synchronously, so the flag is already stored when setup() below creates
        // the activities that read it.
        app.component().preferenceStoreProvider.get().prefs.edit().putBoolean("DEVELOPER MODE", true).commit()
    }

    @After
    fun stopBackend() {
        SignInSupport.endIssueEvents()
        // The admin flag is removed as well, although only the status button test sets it, so no
        // test starts with either flag left over.
        app.component().preferenceStoreProvider.get().prefs.edit().remove("DEVELOPER MODE").remove("DEVICE_IS_ADMIN").commit()
        backend.stop()
        // Drops the loader that the first test installs with setUnsafe, so later tests are not
        // left with it.
        SingletonImageLoader.reset()
        // The database is a process-wide singleton: the next test starts on its own.
        MpsRoomDb.instance?.close()
        // Clearing the field as well as closing the database leaves no reference to the closed
        // instance for the next test to reach.
        MpsRoomDb.instance = null
    }

    /** Opens the debug screen on [issue] as the shelf's debug bar does, and waits until it shows its details. */
    private fun openScreen(issue: IssueResponse): DebugInfoScreenActivity {
        // setup() takes the activity through create, start and resume; the details load after
        // that, which is why the content layout is awaited.
        val screen = Robolectric.buildActivity(DebugInfoScreenActivity::class.java,
            Intent(app, DebugInfoScreenActivity::class.java).putExtra("BUNDLE_ISSUERESPONSE", issue)).setup().get()
        idleUntil { screen.binding.contentLayout.visibility == View.VISIBLE }
        return screen
    }

    /**
     * Advances the paused main looper 50 ms at a time and sleeps 20 ms of real time so work on
     * other threads (backend calls, database reads) can land. It returns after 15 seconds even
     * when the condition is still false, without failing, so a timeout surfaces as the caller's
     * next failing assertion.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun theDebugBarOfAShelfIssueOpensTheDebugScreenWithThatIssuesDetails() {
        // Coil's ImageDecoder path needs SDK 35's ImageDecoder.nCreate(FileDescriptor, long, ...), which Robolectric's
        // legacy graphics lack: the app's default loader, but decoding with BitmapFactory.
        SingletonImageLoader.setUnsafe(ImageLoader.Builder(app).bitmapFactoryExifOrientationStrategy(ExifOrientationStrategy.IGNORE).build())
        val shelf = Robolectric.buildActivity(GridShelfActivity::class.java,
            Intent(app, GridShelfActivity::class.java).putExtra("BUNDLE_GRIDSHELF_ROWCONFIGID", 1)).setup().get()
        val fragment = shelf.supportFragmentManager.findFragmentByTag("GridShelfFragment") as GridShelfFragment
        // The adapter fills from the backend asynchronously; until it has issues, position 0 has
        // nothing to bind.
        idleUntil { fragment.adapter.issues.isNotEmpty() }
        val issue = fragment.adapter.issues[0]

        val list: RecyclerView = fragment.binding.recyclerView
        // The list is measured and laid out by hand so it creates and binds its holders; 720x1280
        // pixels is the configured 360x640 dp at xhdpi's factor of 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        val holder = list.findViewHolderForAdapterPosition(0) as IssueItemViewHolder
        // Developer mode shows the issue's debug bar.
        assertEquals(View.VISIBLE, holder.binding.row.visibility)
        // Drains intents already recorded, so the nextStartedActivity read after the click is the
        // one the click itself started.
        while (shadowOf(app).nextStartedActivity != null) Unit
        holder.binding.row.performClick()

        // Robolectric only records the started intent; the screen is then built from that very
        // intent, so it gets exactly the extras the shelf put in.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DebugInfoScreenActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(DebugInfoScreenActivity::class.java, started).setup().get()
        idleUntil { screen.binding.contentLayout.visibility == View.VISIBLE }

        assertEquals(issue.issueId, screen.binding.issueIdText.text.toString())
        assertEquals(issue.issueName, screen.binding.subIssueTitleText.text.toString())
        // The three texts come straight from the shelf's issue, which shows the debug bar hands
        // over the same issue object the shelf holds.
        assertEquals(issue.firstPageThumbUrl, screen.binding.coverUrlText.text.toString())
        // Coil 3 fetches the cover from the backend (over its network module) into the cover view: the 120x160 page.
        idleUntil { screen.binding.coverImage.drawable != null }
        val bitmap = (screen.binding.coverImage.drawable as BitmapDrawable).bitmap
        assertEquals(listOf(120, 160), listOf(bitmap.width, bitmap.height))
        // The title is the issue name followed by " - " and further text, so only its start is
        // compared.
        assertTrue(screen.binding.titleText.text.startsWith(issue.issueName + " - "))
        // Not downloaded: no XML path, the sub issue button is off.
        assertTrue(!screen.binding.subIssueButton.isEnabled)
        assertNotNull(screen.issue)
    }

    @Test
    fun onADeviceThatIsNoAdminTheDebugScreenShowsTheIssueAndHidesOnlyTheAdminAndXmlPathRows() {
        val issue = IssueResponse("1001", LocalDate.of(2026, 12, 1), issueName = "The Paper", firstPageThumbUrl = "",
            mutation = MutationResponse(name = "Main", shortcut = "M"))
        val screen = openScreen(issue)

        // The screen, its toolbar and the issue's id and title are on show.
        assertTrue(screen.binding.root.isShown)
        assertTrue(screen.binding.toolbarLayout.toolbar.isShown)
        assertTrue(screen.binding.issueIdText.isShown)
        assertEquals("1001", screen.binding.issueIdText.text.toString())
        assertTrue(screen.binding.titleText.isShown)
        assertTrue(screen.binding.titleText.text.startsWith("The Paper - "))
        // Only the admin's row (update date, status) and the XML path of an issue not downloaded are gone.
        assertTrue(!screen.binding.updatedAtText.isShown && !screen.binding.statusButton.isShown)
        assertTrue(!screen.binding.xmlPathText.isShown && !screen.binding.xmlPathButton.isShown)
        assertTrue(screen.binding.downloadUrlText.isShown)
    }

    @Test
    fun anAdminsStatusButtonAsksThenFlipsTheIssuesActiveStatusOnTheBackend() {
        // Set before the screen is built so the status button is shown from the start.
        app.component().preferenceStoreProvider.get().prefs.edit().putBoolean("DEVICE_IS_ADMIN", true).commit()
        val issue = IssueResponse("1001", LocalDate.of(2026, 12, 1), issueName = "The Paper", firstPageThumbUrl = "",
            mutation = MutationResponse(name = "Main", shortcut = "M"), isActive = true)
        val screen = openScreen(issue)
        // As the assertions below use them, the text_2 string labels an active issue and the
        // text_1 string an inactive one.
        val active = app.getString(R.string.debug_info_screen_activity__status_button_text_2)
        val inactive = app.getString(R.string.debug_info_screen_activity__status_button_text_1)
        assertEquals(active, screen.binding.statusButton.text.toString())

        screen.binding.statusButton.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The label changes only once the backend has answered, hence the wait rather than an
        // immediate check.
        idleUntil { screen.binding.statusButton.text.toString() == inactive }

        assertEquals(inactive, screen.binding.statusButton.text.toString())
        // The screen's own issueResponse holds the new state, not only the button label.
        assertEquals(false, screen.issueResponse!!.isActive)
        assertTrue(screen.binding.statusButton.isEnabled)
    }

    @Test
    fun aStoredIssueShowsEachSubIssueWithItsPageArticleBlockAndImageCounts() {
        // Rows go straight into the SQLite tables through the open helper, without any DAO, so
        // only the needed columns are given and every other column takes its default.
        app.component().roomDaoProviderProvider.get().database.openHelper.writableDatabase.apply {
            // Issue i1 is fully downloaded and readable, which is what lets the screen treat it as
            // stored and enable the sub issue button.
            execSQL("INSERT INTO Issue (id, isFullyDownloaded, isReadable, markedForDeletion) VALUES ('i1', 1, 1, 0)")
            execSQL("INSERT INTO SubIssue (id, owningIssueId, issueName, contentType, pathOfIssueXml) VALUES ('s1', 'i1', 'Morning', 'PDF', 'issue_i1.xml')")
            for ((page, chapter) in listOf("p1" to "Politics", "p2" to "Politics", "p3" to "Sport")) {
                execSQL("INSERT INTO Page (id, owningIssueId, bytesOfPageZip, isComplete, subIssueId, chapter) VALUES ('$page', 'i1', 0, 1, 's1', '$chapter')")
            }
            execSQL("INSERT INTO Section (id, owningIssueId, bytesOfSectionZip, subIssueId) VALUES ('c1', 'i1', 0, 's1')")
            // Blocks sit on p1 and p3, and their add-ons a2 and a3 together with n1's add-on a1
            // make the image count of 3.
            execSQL("INSERT INTO Block (id, pageId, owningIssueId) VALUES ('b1', 'p1', 'i1')")
            execSQL("INSERT INTO Block (id, pageId, owningIssueId) VALUES ('b2', 'p3', 'i1')")
            execSQL("INSERT INTO NewsItem (id, owningIssueId, ownerId, isBookmarked, pageId) VALUES ('n1', 'i1', 'p1', 0, 'p1')")
            execSQL("INSERT INTO NewsItem (id, owningIssueId, ownerId, isBookmarked, pageId) VALUES ('n2', 'i1', 'p3', 0, 'p3')")
            // n3 belongs to section c1 rather than to a page, so it is left out of the
            // page-article count, which stays at 2.
            execSQL("INSERT INTO NewsItem (id, owningIssueId, ownerId, isBookmarked, sectionId) VALUES ('n3', 'i1', 'c1', 0, 'c1')")
            execSQL("INSERT INTO AddOn (addonId, owningIssueId, newsItemId, newItemOwnerId) VALUES ('a1', 'i1', 'n1', 'p1')")
            execSQL("INSERT INTO AddOn (addonId, owningIssueId, blockId, blockPageId) VALUES ('a2', 'i1', 'b1', 'p1')")
            execSQL("INSERT INTO AddOn (addonId, owningIssueId, blockId, blockPageId) VALUES ('a3', 'i1', 'b2', 'p3')")
        }
        // The id "i1" matches the stored Issue row, which is how the screen finds the local copy.
        val issue = IssueResponse("i1", LocalDate.of(2026, 12, 1), issueName = "Morning", firstPageThumbUrl = "",
            mutation = MutationResponse(name = "Main", shortcut = "M"))
        val screen = openScreen(issue)

        assertTrue(screen.binding.subIssueButton.isEnabled)
        // The path ends with the issue id directory followed by the stored pathOfIssueXml.
        assertTrue(screen.binding.xmlPathText.text.endsWith("i1/issue_i1.xml"))
        val row = screen.binding.subIssuesLayout.getChildAt(0)
        fun count(id: Int) = row.findViewById<TextView>(id)!!.text.toString()
        // Three pages in two runs of chapters, one section; two page articles and two blocks; images: the two
        // blocks' add-ons and the page article's one.
        assertEquals(listOf("s1", "3", "2", "1", "2", "2", "3"), listOf(count(R.id.id_text), count(R.id.audio_tag_count_text),
            count(R.id.section_count_text), count(R.id.detail_count_text), count(R.id.news_item_count_text),
            count(R.id.block_count_text), count(R.id.image_count_text)))
        // One SubIssue row yields exactly one row in the layout.
        assertEquals(1, screen.binding.subIssuesLayout.childCount)
    }
}
