/*
 * Feeds pinch gestures into a TouchImageView. Scale begin passes ZOOM to TouchImageView.e, and
 * each scale step hands the factor, the focus point and h to the view's o. Scale end passes NONE
 * and then, if the current zoom lies above r or below o, posts a DoubleTapZoomRunnable back to the
 * bound that was crossed, focused on the view's centre.
 */
package app.touchzoom

import android.view.ScaleGestureDetector
import com.ortiz.touchview.TouchImageView

class TouchImageScaleListener(private val view: TouchImageView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        TouchImageView.e(this.view, TouchState.ZOOM)
        // Returning true lets the detector go on with this gesture.
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        this.view.o(detector.scaleFactor.toDouble(), detector.focusX, detector.focusY, this.view.h)
        // Returning true makes the detector take this factor as used, so the next factor is
        // relative to this event.
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        super.onScaleEnd(detector)
        TouchImageView.e(this.view, TouchState.NONE)
        // Animate back into the allowed zoom range when it was left while scaling
        if (this@TouchImageScaleListener.view.getCurrentZoom() > this.view.r || this@TouchImageScaleListener.view.getCurrentZoom() < this.view.o) {
            // Despite its name this ends up as the target: with r at 3 and a zoom of 5 it becomes
            // 3, and with o at 1 and a zoom of 0.5 it becomes 1.
            var startingZoom = this@TouchImageScaleListener.view.getCurrentZoom()
            if (this@TouchImageScaleListener.view.getCurrentZoom() > this.view.r) {
                startingZoom = this@TouchImageScaleListener.view.r
            } else if (this@TouchImageScaleListener.view.getCurrentZoom() < this.view.o) {
                startingZoom = this@TouchImageScaleListener.view.o
            }
            // C / 2 and D / 2 are used as the focus.
            this.view.postOnAnimation(DoubleTapZoomRunnable(touchImageView = view, targetZoom = startingZoom, focusX = this.view.C / 2, focusY = this.view.D / 2, stretchImageToSuper = this.view.h))
        }
    }
}
