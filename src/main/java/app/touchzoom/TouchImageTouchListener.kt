/*
 * Routes raw touches on a TouchImageView through its gesture detectors and a small drag state
 * machine. With no drawable it passes NONE to TouchImageView.e and refuses the event. Otherwise it
 * feeds the event to l0 (only while g is set) and to m0. While the state m is NONE, DRAG or FLING,
 * it handles down, move and up itself and moves matrix e. It then applies e as the image matrix
 * and passes the event on to o0.
 */
package app.touchzoom

import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import com.ortiz.touchview.TouchImageView

class TouchImageTouchListener(private val view: TouchImageView) : View.OnTouchListener {

    /**
     * Previous touch point, reused across events so each move is measured from the last one.
     */
    private val lastTouch: PointF

    init {
        lastTouch = PointF()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (this.view.drawable == null) {
            TouchImageView.e(this.view, TouchState.NONE)
            return false
        }
        if (this.view.g) {
            this.view.l0.onTouchEvent(event)
        }
        this.view.m0.onTouchEvent(event)
        val touch = PointF(event.x, event.y)
        // In any other state, such as ZOOM, the drag steps are skipped so a pinch does not also
        // pan.
        if (this.view.m === TouchState.NONE || this.view.m === TouchState.DRAG || this.view.m === TouchState.FLING) {
            // Raw MotionEvent action codes: 0 down, 2 move, 1 up, 6 pointer up.
            when (event.action) {
                0 -> {
                    lastTouch.set(touch)
                    if (this.view.w != null) {
                        this.view.w!!.cancelFling()
                    }
                    // A new touch stops any running fling before the drag begins.
                    TouchImageView.e(this.view, TouchState.DRAG)
                }
                2 -> if (this.view.m === TouchState.DRAG) {
                    val deltaX = touch.x - lastTouch.x
                    val deltaY = touch.y - lastTouch.y
                    // Only pan along an axis where the image is larger than the view
                    val xOffset = if (TouchImageView.d(this.view) <= this.view.C) 0.0F else deltaX
                    // For example, an image 800 high in a view whose D is 1000 gets a yOffset of
                    // 0, whatever deltaY is.
                    val yOffset = if (TouchImageView.b(this.view) <= this.view.D) 0.0F else deltaY

                    this.view.e.postTranslate(xOffset, yOffset)
                    this.view.h()
                    // Updating the stored point keeps the next delta relative to this move rather
                    // than to the first down.
                    lastTouch.set(touch.x, touch.y)
                }
                1, 6 -> TouchImageView.e(this.view, TouchState.NONE)
            }
        }
        // The matrix is applied on every event, not only after a move.
        this.view.imageMatrix = this.view.e
        if (this.view.o0 != null) {
            this.view.o0!!.onTouch(v, event)
        }
        // Once a drawable exists every event is consumed, whatever the detectors returned.
        return true
    }
}
