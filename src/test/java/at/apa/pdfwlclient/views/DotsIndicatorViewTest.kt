/*
 * Draws a DotsIndicatorView onto a Canvas subclass that records the paint of each drawCircle call,
 * so dots can be counted without any pixels. The test walks the selection forward and back across
 * twelve pages and checks after each step that six dots are drawn and exactly one uses the active
 * paint.
 */
package at.apa.pdfwlclient.views

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The page dots under the RSS widget's pager: with more pages than its six dots the window slides along with the
 * selection, and keeps its six dots, one of them active, whichever way it slides.
 */
@RunWith(RobolectricTestRunner::class)
class DotsIndicatorViewTest {

    /** The dots a draw paints: their count and how many use the active paint. */
    private class DotCounter : Canvas() {
        val paints = ArrayList<Paint>()
        override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
            paints.add(paint)
        }
    }

    private fun drawnDots(view: DotsIndicatorView): List<Paint> = DotCounter().also { view.draw(it) }.paints

    @Test
    fun theWindowKeepsItsSixDotsWhenItSlides() {
        val view = DotsIndicatorView(ApplicationProvider.getApplicationContext(), null)
        view.setAmountOfPages(12)
        val start = drawnDots(view)
        assertEquals(6, start.size)
        // The first dot's paint at the start serves as the active paint, and counts compare by
        // identity (===), so active dots must share that one Paint object.
        val activePaint = start[0]
        // Forward to the last page, then back to the first: the window slides both ways on the way.
        for (position in (1..11) + (10 downTo 0)) {
            view.setSelectedPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val dots = drawnDots(view)
            assertEquals("dots at page $position", 6, dots.size)
            assertEquals("active dots at page $position", 1, dots.count { it === activePaint })
        }
    }
}
