package ui.crossfade

import app.dispatch5.Canvas2
import app.lambda.DrawScope
import app.layout.SizeMapper
import app.layout.SizeMath
import app.painter.Painter
import app.tts.ui.StatsStore
import com.google.android.gms.internal.play_billing.u0_2
import geometry.PackedSize
import graphics.ColorFilter2
import state.AlphaState
import state.ColorFilterState
import state.ComposerUtils
import state.IntProvider
import time.DurationCompanion
import time.DurationKt
import time.MonotonicClock
import time.TimeUnit2
import time.ValueTimeMark

class CrossfadePainter(
    from: Painter?,
    to: Painter?,
    @JvmField val sizeMapper: SizeMapper,

    // Cross-fade variables.
    @JvmField val durationNanos: Int,
    @JvmField val reverse: Boolean,
) : Painter() {
    @JvmField
    var fromPainter = from

    @JvmField
    val toPainter = to

    /** The time the cross-fade started. */
    @JvmField
    var startMark: ValueTimeMark? = null

    /** Set the flag to true once the transition finishes. */
    @JvmField
    var finished = false

    /** Cross-fade state. */
    @JvmField
    val frames = IntProvider(0)

    @JvmField
    val maxAlpha = AlphaState(1.0f)

    @JvmField
    val colorFilterState: ColorFilterState = ComposerUtils.stateOf(null)

    override fun applyAlpha(alpha: Float): Boolean {
        maxAlpha.set(alpha)
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter2?): Boolean {
        colorFilterState.value = colorFilter
        return true
    }

    /**
     * Takes the larger size on each axis, e.g. 100x50 and 80x60 give 100x60. If either size is
     * unspecified, the result is unspecified.
     */
    override fun getIntrinsicSize(): Long {
        val fromSize = fromPainter?.getIntrinsicSize() ?: 0L
        val toSize = toPainter?.getIntrinsicSize() ?: 0L
        // 9205357640488583168L is the packed "unspecified" size.
        if (fromSize != 9205357640488583168L && toSize != 9205357640488583168L) {
            return StatsStore.packSize(
                maxOf(PackedSize.width(fromSize), PackedSize.width(toSize)),
                maxOf(PackedSize.height(fromSize), PackedSize.height(toSize)),
            )
        }
        return 9205357640488583168L
    }

    override fun onDraw(drawScope: DrawScope) {
        // If the animation has finished, only draw the final painter.
        if (finished) {
            drawPainter(drawScope, toPainter, maxAlpha.get())
            return
        }

        // Save the start time on the first frame.
        val startReading = startMark?.reading
            ?: MonotonicClock.read().also { startMark = ValueTimeMark(it) }

        // Calculate the progress of the animation.
        val now = MonotonicClock.read()
        // This is true only when startReading is Long.MAX_VALUE or Long.MIN_VALUE. Such a reading
        // is treated as an infinite mark and negated rather than subtracted from now.
        val elapsed = if ((1L or (startReading - 1L)) == Long.MAX_VALUE) {
            DurationCompanion.negate(DurationKt.fromReading(startReading))
        } else {
            // A saturating difference, so a large gap cannot overflow into a negative elapsed
            // time.
            DurationKt.saturatingDiff(now, startReading, TimeUnit2.NANOSECONDS)
        }
        // Not clamped: half the duration elapsed gives 0.5, and past the end the value exceeds 1,
        // which is what finished tests.
        val percent = DurationCompanion.inWholeUnits(elapsed).toFloat() / durationNanos
        val transitionProgress = u0_2.l(percent, 0.0f, 1.0f)
        val alpha1 = maxAlpha.get() * transitionProgress
        // Without reverse the old image stays at full alpha under the incoming one. With reverse
        // it fades out, e.g. progress 0.25 at max alpha 1 gives 0.75 and 0.25.
        val alpha0 = if (reverse) maxAlpha.get() - alpha1 else maxAlpha.get()

        // Set from this frame's progress, so the last frame still draws both painters before only
        // toPainter is drawn.
        finished = percent >= 1.0f

        // Draw the current image.
        drawPainter(drawScope, fromPainter, alpha0)

        // Draw the next image.
        drawPainter(drawScope, toPainter, alpha1)

        // Release the start painter once the transition is done.
        if (finished) {
            fromPainter = null
            return
        }

        // Trigger recomposition to continue the loop.
        frames.set(frames.get() + 1)
    }

    /**
     * Draw [painter] scaled by [sizeMapper] and centered within the canvas.
     */
    fun drawPainter(drawScope: DrawScope, painter: Painter?, alpha: Float) {
        val drawTransform = drawScope.transform

        // If the alpha is 0 or the painter is null, don't draw anything.
        if (painter == null || alpha <= 0f) return

        val canvasSize = drawTransform.canvasSize()
        val painterSize = painter.getIntrinsicSize()

        // Falls back to the canvas size when either size is unspecified or empty, so the painter
        // then fills the canvas.
        val scaledSize = if (painterSize != 9205357640488583168L && !PackedSize.isEmpty(painterSize) &&
            canvasSize != 9205357640488583168L && !PackedSize.isEmpty(canvasSize)
        ) {
            val scaled = sizeMapper.scaleFactor(painterSize, canvasSize)
            SizeMath.scale(painterSize, scaled)
        } else {
            canvasSize
        }

        if (canvasSize == 9205357640488583168L || PackedSize.isEmpty(canvasSize)) {
            painter.draw(drawScope, scaledSize, alpha, colorFilterState.value as ColorFilter2?)
        } else {
            // Centers the scaled image, e.g. a canvas 200 wide and an image 100 wide give dx 50.
            val dx = (PackedSize.width(canvasSize) - PackedSize.width(scaledSize)) / 2f
            val dy = (PackedSize.height(canvasSize) - PackedSize.height(scaledSize)) / 2f

            (drawTransform.handler.target as Canvas2).setBounds(dx, dy, dx, dy)
            // finally undoes the shift even if draw throws, so later drawing is not left offset.
            try {
                painter.draw(drawScope, scaledSize, alpha, colorFilterState.value as ColorFilter2?)
            } finally {
                (drawTransform.handler.target as Canvas2).setBounds(-dx, -dy, -dx, -dy)
            }
        }
    }
}
