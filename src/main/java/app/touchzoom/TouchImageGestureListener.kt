/*
 * Turns gesture callbacks on a TouchImageView into zoom, fling and click actions. While the view's
 * g is set, a double tap is first offered to n0 and then, if the state m is NONE, posts a
 * DoubleTapZoomRunnable at the tap point. A fling cancels the FlingRunnable stored in w, then
 * posts and stores a new one in its place. A single tap goes to n0, or becomes a plain click when
 * n0 is null, and a long press always performs a long click.
 */
package app.touchzoom

import android.view.GestureDetector
import android.view.MotionEvent
import com.ortiz.touchview.TouchImageView

class TouchImageGestureListener(private val view: TouchImageView) : GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        var consumed = false
        if (this.view.g) {
            val listener = this.view.n0
            if (listener != null) {
                consumed = listener.onDoubleTap(e)
            }
            if (view.m === TouchState.NONE) {
                // A double-tap scale of 0 falls back to r.
                var targetZoom = if (this.view.getDoubleTapScale() == 0.0F) this.view.r else this.view.getDoubleTapScale()
                // Zoom in when at the minimum zoom, otherwise zoom back out to it
                if (this.view.getCurrentZoom() != this.view.o) {
                    targetZoom = this.view.o
                }
                this.view.postOnAnimation(DoubleTapZoomRunnable(touchImageView = view, targetZoom = targetZoom, focusX = e.x, focusY = e.y, stretchImageToSuper = false))
                // The tap counts as consumed once the zoom is posted, whatever n0 returned.
                consumed = true
            }
        }
        return consumed
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        // Returns false when n0 is null.
        return this.view.n0?.onDoubleTapEvent(e) ?: false
    }

    override fun onFling(event: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

        with(this.view) {
            this.w?.cancelFling()
            val fling = FlingRunnable(touchImageView = view, velocityX = velocityX.toInt(), velocityY = velocityY.toInt())
            postOnAnimation(fling)
            this.w = fling
        }
        // Returns the default result rather than true, so starting the fling does not itself mark
        // the event consumed.
        return super.onFling(event, e2, velocityX, velocityY)
    }

    override fun onLongPress(e: MotionEvent) {
        this.view.performLongClick()
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // A non-null n0's result is returned without a click; only a null n0 leads to
        // performClick.
        return this.view.n0?.onSingleTapConfirmed(e) ?: view.performClick()
    }
}
