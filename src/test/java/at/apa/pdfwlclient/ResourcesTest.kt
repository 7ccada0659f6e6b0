/*
 * Checks the app's resources against the module's own source tree, read through paths relative to
 * the working directory, so the tests must run from the module directory. One test reads every
 * pinned id from public.xml and compares it with two generated R classes and with the runtime
 * entry name. Two others inflate each layout file, and each view binding through its static
 * inflate, under the app theme on a FragmentActivity; failures are collected by root cause so that
 * all of them are reported at once. The audio bars and the issue cells are checked in the screen
 * or binding they need.
 */
package at.apa.pdfwlclient

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun everyPinnedIdComesOutAsDeclared() {
        // Each match yields the type, name and hex id of one <public> line; entries with their
        // attributes in another order are not matched.
        val pinned = Regex("""<public type="(\w+)" name="(\w+)" id="0x([0-9a-f]+)"""")
            .findAll(File("src/main/res/values/public.xml").readText()).toList()
        // More than 300 matches guards against the pattern silently finding nothing.
        assertTrue(pinned.size > 300)
        for (m in pinned) {
            val (type, name, hex) = m.destructured
            // Parsed as Long and then cut to Int, so the 32-bit pattern survives even with the top
            // bit set, where "80000000".toInt(16) would throw; "7f0a0001" becomes 2131361793.
            val id = hex.toLong(16).toInt()
            // The pinned id must equal the field in both R classes named here and must map back to
            // the same entry name at runtime.
            val field = Class.forName("at.krone.epaper.R\$$type").getField(name).getInt(null)
            assertEquals("$type/$name", id, field)
            assertEquals(field, Class.forName("at.apa.pdfwlclient.R\$$type").getField(name).getInt(null))
            assertEquals(name, context.resources.getResourceEntryName(id))
        }
    }

    /** Layouts whose view classes are still in left-out.txt: none. */
    private val awaitingTheirViews = emptySet<String>()

    /** Layouts of the audio bars, which take their players from their screen's component (app/mvp's BaseActivity):
     *  they inflate in a screen of the app (audioBarLayoutsInflateInAScreenOfTheApp). */
    private val inflatedInAScreen = setOf(
        "view_audio_player",
        "view_tts_player", "view_audio_podcast_minified", "view_audio_tts_minified",
    )

    /** Layouts whose widget views take their members from their host screen's component (the dashboard's widgets, from
     *  DashboardFragment in MainActivity; the accessible read-aloud player, from the TTS playlist): their screen's test
     *  inflates them there (DashboardRssWidgetTest, MainScreenTest). */
    private val inflatedByTheirScreen = setOf("fragment_dashboard", "audio_tts_accessibility")

    @Test
    fun everyLayoutInflatesWithTheAppTheme() {
        // An activity underneath, so that fragment containers in the layouts get a fragment manager.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val inflater = LayoutInflater.from(ContextThemeWrapper(activity, R.style.AppTheme))
        // Layout names come from the file names, minus those checked elsewhere or still waiting;
        // subtracting a Set drops every name it holds.
        val names = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted() - awaitingTheirViews - inflatedByTheirScreen - inflatedInAScreen
        // More than 50 names guards against reading the wrong directory.
        assertTrue(names.size > 50)
        val failures = ArrayList<String>()
        for (name in names) {
            val id = context.resources.getIdentifier(name, "layout", context.packageName)
            // getIdentifier returns 0 for a name it does not know.
            assertNotEquals("layout/$name", 0, id)
            try {
                // The throwaway FrameLayout parent lets the root's layout params be resolved,
                // while attachToRoot false keeps the view unattached.
                inflater.inflate(id, FrameLayout(inflater.context), false)
            } catch (e: Exception) {
                var cause: Throwable = e
                // Walks to the innermost cause and stops on a self-referencing one, so the report
                // names the underlying failure rather than the inflate wrapper.
                while (cause.cause != null && cause.cause !== cause) cause = cause.cause!!
                failures.add("$name: $cause")
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }

    /**
     * Every view binding of the build that inflates a layout finds its views in it: inflate() runs the binding's
     * own bind(), which throws naming the first view the layout lacks.
     */
    @Test
    fun everyBindingFindsItsViewsInItsLayout() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val inflater = LayoutInflater.from(ContextThemeWrapper(activity, R.style.AppTheme))
        // Lines are trimmed, and blank lines and lines starting with # are dropped.
        val leftOut = File("left-out.txt").readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        // A binding source is skipped when its path equals a left-out.txt entry or lies under it:
        // the entry "a/b" or "a/b/" skips "a/b/XBinding.java" but not "a/bc/XBinding.java".
        val sources = File("src/main/java").walk()
            .filter { it.isFile && it.name.endsWith("Binding.java") }
            .map { it.relativeTo(File("src/main/java")).path }
            .filter { path -> leftOut.none { path == it || path.startsWith(it.trimEnd('/') + "/") } }
            // a layout that still waits for its views is not inflated here either
            .filter { path ->
                val layout = Regex("""R\.layout\.(\w+)""").find(File("src/main/java", path).readText())?.groupValues?.get(1)
                // The layout is the first R.layout reference in the binding's source; a source
                // with none gives null, which is never in the set, so that binding is kept.
                layout !in awaitingTheirViews
            }
            .toList()
        val failures = ArrayList<String>()
        var inflated = 0
        for (path in sources) {
            // Loaded without initializing the class; the class name is the relative path with
            // slashes turned into dots.
            val type = Class.forName(path.removeSuffix(".java").replace('/', '.'), false, javaClass.classLoader)
            val inflate = try {
                // Only bindings with the static inflate(LayoutInflater, ViewGroup, boolean) are
                // run, and javaPrimitiveType matches the primitive boolean parameter; bindings
                // without that overload are skipped.
                type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            } catch (e: NoSuchMethodException) {
                continue
            }
            try {
                // A static call, so the receiver is null; a failure inside arrives wrapped in
                // InvocationTargetException, which the cause walk below unwraps.
                inflate.invoke(null, inflater, FrameLayout(inflater.context), false)
                inflated++
            } catch (e: Exception) {
                var cause: Throwable = e
                while (cause.cause != null && cause.cause !== cause) cause = cause.cause!!
                failures.add("${type.name}: $cause")
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
        // More than 20 successful inflations guards against every binding having been skipped.
        assertTrue(inflated > 20)
    }

    /** The audio bars' layouts inflate in a screen of the app (the podcast playlist), each with its bars. */
    @Test
    fun audioBarLayoutsInflateInAScreenOfTheApp() {
        // A screen of the app supplies the component these layouts take their players from.
        val activity = Robolectric.buildActivity(at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity::class.java).setup().get()
        for (name in inflatedInAScreen) {
            val id = context.resources.getIdentifier(name, "layout", context.packageName)
            val layout = activity.layoutInflater.inflate(id, FrameLayout(activity), false)
            // A layout passes if it holds at least one of these four bars as an AudioMinifiedView.
            val bars = listOf(R.id.audioplayeroverlay, R.id.ttsplayeroverlay, R.id.audio_podcast_minified_view, R.id.audio_tts_minified_view)
                .mapNotNull { layout.findViewById<ui.audio.AudioMinifiedView>(it) }
            assertTrue(name, bars.isNotEmpty())
        }
    }

    /** The shelves' issue cells carry every view that their holder's binding (app.feed.CardBinding) requires. */
    @Test
    fun issueCellsBindWithTheirCardBinding() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val inflater = LayoutInflater.from(ContextThemeWrapper(activity, R.style.AppTheme))
        for (layout in listOf(R.layout.item_issue_column, R.layout.item_issue_row, R.layout.item_issue_pager)) {
            val cell = inflater.inflate(layout, FrameLayout(inflater.context), false)
            // bind is given the cell_root view; equality with the inflated view requires cell_root
            // to be the layout's root.
            val binding = app.feed.CardBinding.bind(cell.findViewById(R.id.cell_root))
            assertEquals(cell, binding.root)
        }
    }
}
