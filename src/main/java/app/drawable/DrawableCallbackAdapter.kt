/*
 * Routes a drawable's invalidate and schedule callbacks by kind. Kind 0 hands them to an
 * ImagedDrawable, and every other kind updates a DrawableState and uses the main handler. The
 * target must match the kind, or the cast throws ClassCastException.
 */
package app.drawable

import android.graphics.drawable.Drawable
import app.geometry.PackedSize
import app.painter.DrawableState
import app.painter.MainHandler
import app.sizing.packSize

/**
 * Forwards drawable callbacks either to an [ImagedDrawable] (kind 0) or to a [DrawableState].
 */
class DrawableCallbackAdapter(
    val kind: Int,
    val target: Any
) : Drawable.Callback {

    override fun invalidateDrawable(who: Drawable) {
        when (kind) {
            0 -> {
                (target as ImagedDrawable).invalidateSelf()
            }
            else -> {
                val state = target as DrawableState
                // Each invalidation bumps the counter and refreshes the size. A negative intrinsic
                // width or height, which Drawable reports when it has none, selects the fixed
                // packed fallback instead.
                state.invalidations.value = state.invalidations.value + 1
                state.size.value = PackedSize(
                    if (state.drawable.intrinsicWidth >= 0 && state.drawable.intrinsicHeight >= 0)
                        packSize(state.drawable.intrinsicWidth, state.drawable.intrinsicHeight)
                    // packed value used when the drawable has no intrinsic size
                    else 9205357640488583168L
                )
            }
        }
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        when (kind) {
            0 -> {
                (target as ImagedDrawable).scheduleSelf(what, `when`)
            }
            else -> {
                // postAtTime takes the same uptime-based time that Drawable passes in.
                // removeCallbacks below drops every pending post of that runnable.
                MainHandler.handler.value.postAtTime(what, `when`)
            }
        }
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        when (kind) {
            0 -> {
                (target as ImagedDrawable).unscheduleSelf(what)
            }
            else -> {
                MainHandler.handler.value.removeCallbacks(what)
            }
        }
    }
}
