package app.calvitra

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Stops a settling [RecyclerView] as soon as a new touch goes down on it.
 */
class ScrollStopTouchListener : RecyclerView.OnItemTouchListener {

    /**
     * Never intercepts, so children still get the touch. A settling fling is stopped on the first
     * down event.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN && rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            rv.stopScroll()
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
