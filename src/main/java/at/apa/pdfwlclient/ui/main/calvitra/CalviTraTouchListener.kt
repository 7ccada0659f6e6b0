package at.apa.pdfwlclient.ui.main.calvitra

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Stops a settling scroll of the RecyclerView as soon as a row is touched down.
 */
class CalviTraTouchListener : RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Scroll state 2 is RecyclerView.SCROLL_STATE_SETTLING, the fling still moving after
        // release.
        if (e.action == MotionEvent.ACTION_DOWN && rv.scrollState == 2) {
            rv.stopScroll()
        }
        // Returning false never intercepts, so the touch still reaches the rows.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}



}
