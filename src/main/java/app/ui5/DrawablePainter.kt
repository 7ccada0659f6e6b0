package app.ui5

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import app.core2.IllegalStateError
import app.geometry.Size
import app.graphics.ColorFilter2
import app.graphics.ImageDrawer
import app.icons.IconPainters
import app.lambda.DrawScope
import app.painter.Painter
import app.runtime.ComposerUtils
import app.runtime.RememberObserver
import app.tts.ui.StatsStore
import app.ui4.ComposableFunctions
import app.unit.LayoutDirection
import com.google.android.gms.internal.play_billing.u0_2

/**
 * Draws an Android Drawable as a Painter. Animatable drawables run only between attach and detach,
 * and self-invalidation triggers a redraw.
 */
class DrawablePainter(val drawable: Drawable) : Painter(), RememberObserver {

    private val drawableIntrinsicSize = ComposerUtils.mutableStateOf(
        when {
            drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0 -> StatsStore.sizeOf(drawable.intrinsicWidth, drawable.intrinsicHeight)
            // Packed size with both dimensions NaN: the drawable has no intrinsic size
            else -> Size(9205357640488583168L)
        }
    )

    override val intrinsicSize: Size
        get() = drawableIntrinsicSize.value

    // Counter read in onDraw; the drawable callback bumps it so that a new frame is drawn.
    private val layoutFlag = ComposerUtils.mutableStateOf(0)

    // Callback used by the animated drawable to invalidate ourselves
    private val callback by ComposableFunctions.lazy {
        object : Drawable.Callback {
            override fun invalidateDrawable(d: Drawable) {
                // Changing the counter invalidates the state read in onDraw and queues a redraw
                layoutFlag.value = layoutFlag.value + 1
            }

            /**
             * Posted animation steps are not run here. Frames advance only through
             * invalidateDrawable.
             */
            override fun scheduleDrawable(d: Drawable, what: Runnable, time: Long) {
                // no-op
            }

            override fun unscheduleDrawable(d: Drawable, what: Runnable) {
                // no-op
            }
        }
    }

    init {
        // A negative intrinsic width or height means the drawable has no intrinsic size. Bounds
        // are then left alone until onDraw sets them from the draw area.
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    // Treated like leaving the composition: the drawable is detached.
    override fun onAbort() {
        detach()
    }

    // Indicates that the drawable has been composed into the composition
    override fun attach() {
        // The callback is set before start() so that the first animation frames already reach this
        // painter.
        drawable.callback = callback
        drawable.setVisible(true, true)
        if (drawable is Animatable) drawable.start()
    }

    // Indicates that the drawable is no longer being composed into the composition
    override fun detach() {
        // Stop, then hide, then clear the callback, so no invalidation arrives after detach.
        if (drawable is Animatable) drawable.stop()
        drawable.setVisible(false, false)
        drawable.callback = null
    }

    override fun onDraw(scope: DrawScope) {
        // Reading the counter here re-runs this draw whenever the drawable callback changes it
        layoutFlag.value

        with(scope.canvasDrawScope) {
            val canvas = drawContext.canvas
            val width = IconPainters.roundToInt(size.width)
            val height = IconPainters.roundToInt(size.height)
            // Bounds follow the current draw area each frame, rounded to whole pixels.
            drawable.setBounds(0, 0, width, height)

            // Save and restore in finally keep any clip or transform the drawable applies from
            // leaking into later drawing, even when draw throws.
            try {
                canvas.save()
                drawable.draw(ImageDrawer.nativeCanvas(canvas))
            } finally {
                canvas.restore()
            }
        }
    }

    override fun onLayoutDirectionChanged(layoutDirection: LayoutDirection) {
        // Only ordinals 0 and 1 are mapped. Any other direction throws.
        drawable.setLayoutDirection(
            when (layoutDirection.ordinal) {
                0 -> android.util.LayoutDirection.LTR
                1 -> android.util.LayoutDirection.RTL
                else -> throw IllegalStateError(1)
            }
        )
    }

    /**
     * Returning true reports that the filter was applied here. A null filter clears it.
     */
    override fun setColorFilter(colorFilter: ColorFilter2?): Boolean {
        drawable.colorFilter = colorFilter?.nativeColorFilter
        return true
    }

    override fun setAlpha(alpha: Float): Boolean {
        // Alpha in 0..1 is scaled to the Drawable's 0..255 range. For example, 0.5f becomes 127.5
        // before rounding.
        drawable.alpha = u0_2.m(IconPainters.roundToInt(alpha * 255), 0, 255)
        return true
    }
}
