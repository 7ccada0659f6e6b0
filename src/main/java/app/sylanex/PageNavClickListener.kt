/*
 * Turns the reader's GL layout one page forward or back on click, with a debounce so rapid taps
 * don't skip pages.
 */
package app.sylanex

import android.os.SystemClock
import android.view.View
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import com.radaee.reader.PDFGLLayoutView

class PageNavClickListener(
    private val activity: PDFReaderActivity,
    private val pageOperation: Int // 0 = next page, anything else = previous page
) : View.OnClickListener {
    /**
     * Elapsed realtime of the last accepted click, starting at 0 so the first click passes the
     * check.
     */
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        // Ignore clicks within 200 ms of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime >= 200) {
            // Only accepted clicks reset the time, so taps every 150 ms at 1000, 1150 and 1300
            // turn pages at 1000 and 1300 only.
            lastClickTime = SystemClock.elapsedRealtime()
            if (pageOperation == 0) {
                activity.binding.pdfGlLayout.vGotoNextPage()
            } else {
                activity.binding.pdfGlLayout.vGotoPreviousPage()
            }
        }
    }
}
