/*
 * Checks under Robolectric, without a backend, that the popover activity loads a page's HTML from
 * the issue's download directory into its web view. It also checks that a path climbing out of
 * that directory is refused, and that the close button finishes the activity; the interstitial
 * activity is checked with the same web view. popover builds the activity from the intent extras
 * it reads, and webViewOf takes the first child of main_content as the web view. The test files
 * are written straight into the directory that the file utility gives for issue 1001.
 */
package at.apa.pdfwlclient.ui.popover

import android.content.Intent
import android.content.pm.PackageInfo
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.test.core.app.ApplicationProvider
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ads.InterstitialPresenterWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import java.io.File

/**
 * J31: a page's popover shows its HTML from the issue's directory (never a file outside it) in the popover web
 * view, whose close button ends the popover; the interstitial shows the same web view.
 */
@RunWith(RobolectricTestRunner::class)
class EPaperPopoverActivityTest {

    private lateinit var app: APAWlApp

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        // Registering a web view package lets Robolectric create the web views these activities
        // show.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
    }

    /**
     * The issue id is fixed at 1001 and must match the directory the tests write into. pageDir and
     * url are joined by the activity under that directory.
     */
    private fun popover(pageDir: String, url: String): EPaperPopoverActivity =
        Robolectric.buildActivity(EPaperPopoverActivity::class.java, Intent(app, EPaperPopoverActivity::class.java)
            .putExtra("POPOVERADURL", url).putExtra("POPOVERADPAGEDIR", pageDir)
            .putExtra("BUNDLE_PAGE_ID", "p1").putExtra("BUNDLE_ISSUE_ID", "1001")).setup().get()

    private fun webViewOf(activity: android.app.Activity): EPaperPopoverWebView =
        (activity.findViewById<FrameLayout>(R.id.main_content)!!).getChildAt(0) as EPaperPopoverWebView

    @Test
    fun aLocalPopoverLoadsItsPageFileAndTheCloseButtonEndsIt() {
        val issueDir = app.component().fileUtilProvider.get().getIssuesDownloadDir("1001")
        // mkdirs creates page_1 inside the issue directory before the file is written.
        val file = File(issueDir, "page_1/popover.html").apply { parentFile!!.mkdirs(); writeText("<html>ad</html>") }

        val activity = popover("page_1", "popover.html")

        assertEquals("file:///" + file.absolutePath, shadowOf(webViewOf(activity)).lastLoadedUrl)
        activity.findViewById<ImageButton>(R.id.jpg_viewer_dialog_close_button)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPopoverPathLeavingTheIssueDirectoryIsNotLoaded() {
        val issueDir = app.component().fileUtilProvider.get().getIssuesDownloadDir("1001")
        // The file lies next to the issue directory, so ../../secret.html from page_1 resolves to
        // it. Because the file exists, a passing test shows a refusal and not just a missing file.
        File(issueDir.parentFile, "secret.html").writeText("<html>secret</html>")

        val activity = popover("page_1", "../../secret.html")

        // Null means the web view was never asked to load anything.
        assertNull(shadowOf(webViewOf(activity)).lastLoadedUrl)
    }

    @Test
    fun theInterstitialShowsThePopoverWebViewAndClosesWithIt() {
        val activity = Robolectric.buildActivity(InterstitialPresenterWebViewActivity::class.java).setup().get()

        // Only the scheme prefix is checked, which accepts both http and https pages.
        assertTrue(shadowOf(webViewOf(activity)).lastLoadedUrl!!.startsWith("http"))
        activity.findViewById<ImageButton>(R.id.jpg_viewer_dialog_close_button)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
