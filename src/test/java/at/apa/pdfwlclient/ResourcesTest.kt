package at.apa.pdfwlclient

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun everyPinnedIdComesOutAsDeclared() {
        val pinned = Regex("""<public type="(\w+)" name="(\w+)" id="0x([0-9a-f]+)"""")
            .findAll(File("src/main/res/values/public.xml").readText()).toList()
        assertTrue(pinned.size > 300)
        for (m in pinned) {
            val (type, name, hex) = m.destructured
            val id = hex.toLong(16).toInt()
            val field = Class.forName("at.krone.epaper.R\$$type").getField(name).getInt(null)
            assertEquals("$type/$name", id, field)
            assertEquals(field, Class.forName("at.apa.pdfwlclient.R\$$type").getField(name).getInt(null))
            assertEquals(name, context.resources.getResourceEntryName(id))
        }
    }
}
