/*
 * Lets a vertical scroll view give up a gesture that is mostly sideways, so horizontally scrolling
 * children inside it keep that gesture. It adds up the absolute x and y travel from ACTION_DOWN
 * on. It also declines to pass focus requests into its children.
 */
package at.apa.pdfwlclient.ui.main.dashboard

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

class SmartNestedScrollView(context: Context, attrs: AttributeSet) :
    NestedScrollView(context, attrs) {

    private var lastTouchY = 0.0f
    private var lastTouchX = 0.0f
    private var totalDeltaY = 0.0f
    private var totalDeltaX = 0.0f

    /**
     * The totals reset on each ACTION_DOWN. On a move the event is not intercepted if horizontal
     * travel exceeds vertical: moves of (10, 3) then (8, 4) give x 18 against y 7, so false is
     * returned and the child handles the move.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                totalDeltaY = 0.0f
                totalDeltaX = 0.0f

                lastTouchX = ev.x
                lastTouchY = ev.y
                super.computeScroll()
            }
            MotionEvent.ACTION_MOVE -> {
                val touchX = ev.x
                val touchY = ev.y
                totalDeltaX += abs(touchX - lastTouchX)
                totalDeltaY += abs(touchY - lastTouchY)
                val deltaY = totalDeltaY
                lastTouchX = touchX
                lastTouchY = touchY
                if (totalDeltaX > deltaY) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Returns true without asking any child, so no descendant takes focus through this request.
     */
    override fun onRequestFocusInDescendants(
        direction: Int,
        previouslyFocusedRect: Rect?
    ): Boolean {
        return true
    }

    init {
        ViewConfiguration.get(context).scaledEdgeSlop
    }
}
