package at.apa.pdfwlclient

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourcesTest {

    @Test
    fun linkedResourcesResolveThroughEveryRClass() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val id = com.google.android.material.R.string.bottomsheet_action_expand_halfway
        assertEquals(id, at.krone.epaper.R.string.bottomsheet_action_expand_halfway)
        assertEquals(id, R.string.bottomsheet_action_expand_halfway)
        assertEquals("bottomsheet_action_expand_halfway", context.resources.getResourceEntryName(id))
    }
}
