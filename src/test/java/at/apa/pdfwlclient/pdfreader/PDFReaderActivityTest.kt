package at.apa.pdfwlclient.pdfreader

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.issue.open.IssueOpenController
import app.issue.open.IssueOpenMetaData
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import state.AppDispatchers
import app.events.ConnectionChangedEvent
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PDFReaderActivityTest {

    /**
     * J10: the reader opens with the intent the issue opener builds. Once the network is known it checks the PDF
     * library's licence; the library's stand-in verifies no serial, so the reader loads no issue, shows its licence
     * notice, and its OK closes the reader.
     */
    @Test
    fun readerStartedByTheIssueOpenerStopsAtTheLicenceCheck() {
        val app = ApplicationProvider.getApplicationContext<APAWlApp>()
        // No network reported yet (the connection bus is process-wide; an earlier test may have set it).
        AppDispatchers.connectionState.value = null
        val opener = app.component().issueOpenManagerProvider.get()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        opener.view = IssueOpenController(host, opener)
        opener.openPdfReader2("1001", IssueOpenMetaData(pageId = "1001-p1"))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PDFReaderActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(PDFReaderActivity::class.java, intent).create().start()
        val reader = controller.get()
        // The connection state NetworkHelper publishes once the device reports its network (Robolectric's connectivity
        // never calls back, and the app registers its callback only on its first foreground in the process).
        AppDispatchers.connectionState.value = ConnectionChangedEvent(isWithInternet = true, isServerReachable = true)
        controller.postCreate(null).resume()
        // The screen hears of it on the main thread.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowDialog.getLatestDialog() != null) break
            Thread.sleep(50)
        }

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(
            app.getString(R.string.reader_pdf_license_library_not_active_user),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString(),
        )
        assertEquals("1001", reader.issueId)
        assertNull(reader.currentIssue)
        assertTrue(reader.pages.isEmpty())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reader.isFinishing)
    }
}
