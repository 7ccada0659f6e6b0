/*
 * Checks that AssetsHelper, built on a plain Application rather than the app class, reads its
 * default properties: the base URL, and a boolean flag that comes out true despite the "false"
 * fallback.
 */
package app.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssetsHelperTest {

    @Test
    fun readsTheBaseUrlFromDefaultProperties() {
        val settings = AssetsHelper(ApplicationProvider.getApplicationContext<Application>())
        assertEquals("http://127.0.0.1:8089/", settings.getProperty("BASE_URL"))
        assertEquals(true, settings.getPropertyAsBoolean("MAIN_NAV_SHOW_DASHBOARD", "false"))
    }
}
