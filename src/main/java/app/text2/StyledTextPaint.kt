/*
 * Extends TextPaint with setters that remember the last value applied and return early when it has
 * not changed. Color and brush share state. Applying a solid color clears the cached shader, brush
 * and size, and applying a shader brush clears the remembered color so that a later color is not
 * skipped. Alpha, stroke and shader changes go through a Paint2 helper that is created on first
 * use.
 */
package app.text2

import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import app.colors.ColorMath
import app.core2.IllegalStateError
import app.geometry.ShaderCache
import app.graphics.ButtonDefaults
import app.graphics.PaintFactory
import app.graphics.ShaderPaint
import app.graphics.SolidColor
import app.graphics.TripleValue
import app.graphics.drawscope.DrawStyle
import app.graphics.drawscope.DrawStyleFill
import app.graphics.drawscope.DrawStyleStroke
import app.paint.Paint2
import app.runtime.ComposerUtils
import app.runtime.FontFeatures
import app.text.style.SizeHolder

/**
 * A version of [TextPaint] that keeps track of the values last applied by the caller, so that unchanged
 * values are not applied again.
 */
class StyledTextPaint(
    flags: Int
) : TextPaint(flags) {
    /**
     * Starts at 0, so a first call of applyAlpha(0) does nothing.
     */
    private var alpha = 0

    private var brush: PaintFactory? = null
    private var shaderCache: ShaderCache? = null
    private var fontFeatures: FontFeatures? = null
    private var paintStyle: ButtonDefaults? = null
    private var drawStyle: DrawStyle? = null

    private var paintHelper: Paint2? = null

    /**
     * The helper is created on first access and reused for every later call.
     */
    val nativeHelper: Paint2
        get() {
            val helper = paintHelper
            if (helper != null) {
                return helper
            }
            return Paint2(this).also { paintHelper = it }
        }

    var shadow: TripleValue? = null
    var textDecoration: SizeHolder? = null

    fun applyAlpha(v: Int) {
        if (v == alpha) {
            return
        }
        nativeHelper.setAlphaMode(v)
        alpha = v
    }

    fun applyBrush(brush: PaintFactory?, size: Long, window: Float) {
        when (brush) {
            null -> {
                fontFeatures = null
                this.brush = null
                shaderCache = null
                shader = null
            }

            is SolidColor -> {
                applyColor(ColorMath.withAlpha(brush.value, window))
            }

            is ShaderPaint -> {
                // The existing shader is reused only when the same brush is applied again at the
                // same size. A change of brush or size derives a new one.
                val preChecks = this.brush == brush && shaderCache.let { cache ->
                    cache != null && cache.value == size
                }
                if (!preChecks) {
                    // 9205357640488583168 marks an unspecified size
                    if (size != 9205357640488583168L) {
                        this.brush = brush
                        shaderCache = ShaderCache(size)
                        fontFeatures = ComposerUtils.derivedState { brush.createShader(size) }
                    }
                }
                // If the size is unspecified and no match was found, no new shader is derived, and
                // the shader set is the one derived earlier, or null if none was.
                nativeHelper.setShader(fontFeatures?.value as Shader?)
                // Clearing the remembered color makes the next applyColor call take effect, even
                // if it repeats the earlier color.
                paintStyle = null

                PaintAlpha.setAlpha(this, window)
            }

            else -> throw IllegalStateError(1)
        }
    }

    fun applyColor(v: Long) {
        // 16 marks an unspecified color
        if (paintStyle.let {
                it != null && ButtonDefaults.sameColor(it.value, v)
            } || v == 16.toLong()) {
            return
        }
        paintStyle = ButtonDefaults(v)
        color = PaintFactory.toArgb(v)

        // A solid color replaces any shader brush. The brush cache is dropped so that a shader
        // brush applied later is rebuilt.
        fontFeatures = null
        brush = null
        shaderCache = null
        shader = null
    }

    fun applyDrawStyle(v: DrawStyle?) {
        // A null style is ignored rather than reset, so the last applied style stays in effect.
        if (v == null || drawStyle == v) {
            return
        }

        drawStyle = v

        if (v == DrawStyleFill) {
            style = Paint.Style.FILL
        } else if (v is DrawStyleStroke) {
            nativeHelper.setStyleMode(1)
            nativeHelper.paint.strokeWidth = v.width
            nativeHelper.paint.strokeMiter = v.miter
            nativeHelper.setStrokeCap(v.cap)
            nativeHelper.setStrokeJoin(v.join)
            nativeHelper.paint.pathEffect = null
        } else {
            throw IllegalStateError(1)
        }
    }

    fun applyShadow(v: TripleValue?) {
        if (v == null || shadow == v) {
            return
        }
        shadow = v

        if (v == TripleValue.NONE) {
            clearShadowLayer()
        } else {
            // Android's setShadowLayer removes the shadow when the radius is 0, so 0 is raised to
            // Float.MIN_VALUE to keep a sharp shadow. For example, offset 0x3F80000040000000 gives
            // x = 1.0 and y = 2.0.
            val r = v.blurRadius
            // the offset packs x into the high and y into the low 32 bits
            setShadowLayer(
                if (r == 0f) Float.MIN_VALUE else r,
                Float.fromBits((v.offset shr 32).toInt()),
                Float.fromBits((v.offset and 0xffffffffL).toInt()),
                PaintFactory.toArgb(v.color)
            )
        }
    }

    fun applyTextDecoration(v: SizeHolder?) {
        if (v == null || textDecoration == v) {
            return
        }

        textDecoration = v
        // The mask bit with value 1 turns on underline and the bit with value 2 turns on
        // strike-through. Mask 3 sets both, and mask 2 sets only strike-through.
        isUnderlineText = (v.mask or 1) == v.mask
        isStrikeThruText = (v.mask or 2) == v.mask
    }
}
