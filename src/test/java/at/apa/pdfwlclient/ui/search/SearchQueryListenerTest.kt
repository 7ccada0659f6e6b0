package at.apa.pdfwlclient.ui.search

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/**
 * J7: the search screen's hint under the search field shows only while no query is typed (the query listener's
 * text change, which R8 had inlined into AppCompat's text watcher).
 */
@RunWith(RobolectricTestRunner::class)
class SearchQueryListenerTest {

    @Before
    fun setUp() {
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
    }

    @Test
    fun theEmptyHintHidesWhileAQueryIsTypedAndReturnsWhenItIsCleared() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.binding.searchView.setQuery("budget", false)
        assertEquals(View.GONE, activity.binding.emptyHint.visibility)

        activity.binding.searchView.setQuery("", false)
        assertEquals(View.VISIBLE, activity.binding.emptyHint.visibility)
    }
}
