/*
 * A Robolectric test follows an issue from the issue opener to the tiles screen and on into the
 * article reader. It points the app at the test backend, registers the device, stores the client
 * settings and sets the tiles reader type. Then it lets the opener, hosted by a bare activity,
 * start the tiles screen. Tiles are tapped by searching the compose semantics tree for their
 * titles, and the intents they start are checked and used to build the reader. The global
 * dispatcher state is read when the test instance is built and restored in tearDown, and the
 * database singleton is closed there too.
 */
package at.apa.pdfwlclient.ui.articletiles

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.article.ArticleTileUIData
import app.article.LargeImageRow
import app.article.MediumImageRow
import app.article.NoImageRow
import app.article.OtherIssuesRow
import app.article.SmallImageRow
import app.articles.ReadyState
import app.issue.open.IssueOpenController
import app.issue.open.IssueOpenMetaData
import app.model.api.ClientSettings
import app.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import backend.BackendServer
import signin.SignInSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWebView
import state.AppDispatchers
import java.time.Duration

/**
 * J12: an issue opened with the tiles reader type is downloaded by the issue opener and shown as
 * article tiles; a tap on a tile opens its article in the article reader, whose Print prints that article's page.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleTilesActivityTest {

    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()
    private val component = app.component()
    /**
     * Read at construction, before the test overwrites them, so tearDown can put these values
     * back.
     */
    private val connection = AppDispatchers.connectionState.value
    private val appState = AppDispatchers.appState.value

    @After
    fun tearDown() {
        SignInSupport.endIssueEvents()
        backend.stop()
        AppDispatchers.connectionState.value = connection
        AppDispatchers.appState.value = appState
        // The database is a process-wide singleton: the next test starts on its own (as RoomDaoProviderTest does).
        MpsRoomDb.instance?.close()
        // Cleared after closing, so the next test does not get this closed instance.
        MpsRoomDb.instance = null
    }

    @Test
    fun issueOpenedWithTheTilesReaderShowsItsArticlesAsTilesAndATileOpensItsArticle() {
        component.assetsHelperProvider.get().properties["BASE_URL"] = backend.baseUrl() + "/"
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0de0000004")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100_000, 50_000, 50_000)
        AppDispatchers.connectionState.value = null
        // No app state change to handle (a foreground change would send the screen to the splash screen).
        AppDispatchers.appState.value = null
        val dataManager = component.dataManagerProvider.get()
        runBlocking {
            val deviceId = component.deviceHelperProvider.get().deviceId
            val registered = dataManager.apiService.registerDevice(RegisterDeviceRequest("ANDROID", deviceId)).deviceId
            component.preferenceStoreProvider.get().prefs.edit().putString("DEVICE_ID", registered).commit()
            dataManager.refreshAuthToken()
            // The client settings as the start stores them (the backend offers article tiles).
            val settings = dataManager.apiService.getClientSettings().settings
            val clientSettingsHelper = component.clientSettingsHelperProvider.get()
            // Stored as JSON under client_settings and then loaded again, so the helper's
            // in-memory settings match what was stored.
            clientSettingsHelper.prefs.edit().putString("client_settings", Json.encodeToString(ClientSettings.serializer(), settings)).commit()
            clientSettingsHelper.settings = clientSettingsHelper.loadClientSettings()
        }
        // The reader type the user picked in the settings.
        component.preferenceStoreProvider.get().prefs.edit().putString("PREFERRED_READER_TYPE", "ArticleTiles").commit()

        val opener = component.issueOpenManagerProvider.get()
        // A plain AppCompatActivity hosts the opener's controller, so the intent it starts can be
        // read from this activity's shadow.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Launched on the main dispatcher and not awaited. The looper idling in waitFor lets it
        // run.
        CoroutineScope(Dispatchers.Main).launch { opener.openIssue2("1001", IssueOpenMetaData(), IssueOpenController(host, opener), null) }
        val intent = waitFor { shadowOf(host).nextStartedActivity }
        // Shows that the opener, with the preferred reader type stored above, chose the tiles
        // screen.
        assertEquals(ArticleTilesActivity::class.java.name, intent.component?.className)

        val tiles = Robolectric.buildActivity(ArticleTilesActivity::class.java, intent).setup().get()
        // Polls until the view model's state is a ReadyState. Any other state casts to null and
        // keeps the wait going.
        val state = waitFor { tiles.viewModel.uiState.value as? ReadyState }
        // A section for each tiles group of the issue; the supplement (no tiles) shows as an e-paper issue.
        assertEquals(listOf("News", "Local", "Culture"), state.sections.map { it.title })
        assertEquals(listOf("Sport Extra"), state.rows.filterIsInstance<OtherIssuesRow>().single().pdfSubIssues.map { it.issueName })
        // single throws unless the first row without images holds exactly one tile.
        val article = state.rows.filterIsInstance<NoImageRow>().first().articleTiles.single()

        val reader = tapTile(tiles, article)
        assertEquals(ArticleReaderActivity::class.java.name, reader.component?.className)
        assertEquals("1001", reader.getStringExtra("BUNDLE_ISSUE_ID"))
        assertEquals(article.id, reader.getStringExtra("BUNDLE_NEWSITEM_ID"))

        // The reader opened from the second tile shows its article's page, and Print in its menu prints that page.
        val second = state.rows.flatMap { row ->
            when (row) {
                is LargeImageRow -> row.articleTiles
                is MediumImageRow -> row.articleTiles
                is SmallImageRow -> row.articleTiles
                is NoImageRow -> row.articleTiles
                else -> emptyList()
            }
        }[1]
        // Set before the reader builds its web views, as in the reader test.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        val activity = Robolectric.buildActivity(ArticleReaderActivity::class.java, tapTile(tiles, second)).setup().get()
        // The page index of the second tile's article. The pager's web view for that page carries
        // a tag built from it.
        val position = waitFor { activity.newsItemsData }.newsItems.indexOfFirst { it.newsItem.id == second.id }
        val page = waitFor {
            // The window is not drawn here: the pager is laid out at a phone's size.
            activity.binding.recyclerView.measure(exactly(1080), exactly(1920))
            activity.binding.recyclerView.layout(0, 0, 1080, 1920)
            // Null until that page's web view exists and has loaded a URL, which keeps the layout
            // and polling going.
            activity.binding.recyclerView.findViewWithTag<WebView>("ArticleAdapterView-$position")?.takeIf { shadowOf(it).lastLoadedUrl != null }
        }
        shadowOf(activity).clickMenuItem(R.id.action_popup_menu)
        val rows = activity.popupWindowMenu.popupWindow!!.contentView as ViewGroup
        val print = (0 until rows.childCount).map { rows.getChildAt(it) }.first { SignInSupport.texts(it).contains(activity.getString(R.string.reader_menu_print)) }
        print.requireViewById<View>(R.id.ll_option).performClick()
        // Print must load the page's URL into the print helper's web view. If there is no print
        // web view, the right side is null and the check fails.
        assertEquals(shadowOf(page).lastLoadedUrl, activity.printHelper.printWebView?.let { shadowOf(it).lastLoadedUrl })
    }

    /** Taps [article]'s tile on the screen and gives the intent it starts. */
    private fun tapTile(tiles: ArticleTilesActivity, article: ArticleTileUIData): Intent {
        // The tile on the screen: the list as laid out (this window is not drawn) and its merged semantics.
        val root = composeRoot(tiles.window.decorView)!!
        val tile = waitFor {
            // Measures and lays out the compose content without a drawn window, so the semantics
            // tree reflects the list.
            root.measureAndLayoutForTest()
            // The flattened tree is searched for a node that both shows the title and has a click
            // action, so the clickable merged tile is taken rather than its inner text.
            nodes(root.semanticsOwner.rootSemanticsNode).firstOrNull { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == article.title } &&
                    node.config.getOrNull(SemanticsActions.OnClick) != null
            }
        }
        // Invokes the tile's click action directly, as a tap would.
        tile.config[SemanticsActions.OnClick].action!!.invoke()
        // Takes the intent the click started from the tiles activity's shadow, consuming it for
        // the next call.
        return shadowOf(tiles).nextStartedActivity
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    /**
     * Depth-first, parent before children. For example, a root with children A (which has A1) and
     * B gives root, A, A1, B.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Depth-first search of the view tree for the first view that is a compose root. Returns null
     * if there is none.
     */
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /** Runs the main looper and waits (up to 20 s) until [value] gives something. */
    private fun <T> waitFor(value: () -> T?): T {
        // The same polling as in the reader test, but without suspending, so it is called directly
        // rather than inside runBlocking.
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(50)
        }
    }
}
