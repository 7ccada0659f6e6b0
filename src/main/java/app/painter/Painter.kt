/*
 * Base painter that draws into a region of the requested size at the top-left of the draw scope.
 * It applies alpha and a colour filter either through the subclass or through its own paint and an
 * offscreen layer. draw remembers the last alpha, filter and layout direction and calls the
 * matching hook only when one of them changes. It then insets the canvas, runs onDraw and reverses
 * the inset.
 */
package app.painter

import app.lambda.DrawScope
import graphics.ColorFilter2
import graphics.PaintFactory
import paint.Paint2
import shapes.IconPainters
import unit.LayoutDirection

abstract class Painter {

    abstract val intrinsicSize: Long

    /**
     * Created on first need and shared by alpha and colour filter. useLayer tells draw whether
     * onDraw runs inside a layer saved with this paint.
     */
    private var paint: Paint2? = null
    private var useLayer = false
    private var colorFilter: ColorFilter2? = null
    private var alpha: Float = 1.0f
    private var layoutDirection: LayoutDirection = LayoutDirection.Ltr

    /**
     * Returning true means the subclass applies alpha itself. The default false makes draw apply
     * it through the paint and a layer.
     */
    open fun setAlpha(alpha: Float): Boolean = false

    open fun setColorFilter(colorFilter: ColorFilter2?): Boolean = false

    open fun onLayoutDirectionChanged(@Suppress("UNUSED_PARAMETER") layoutDirection: LayoutDirection) {}

    fun draw(
        drawScope: DrawScope,
        size: Long,
        alpha: Float,
        colorFilter: ColorFilter2?
    ) {
        val transform = drawScope.transform
        if (this.alpha != alpha) {
            // An alpha of 1.0 needs no layer, so only an existing paint is reset. Any other value
            // creates the paint if it is missing.
            if (!setAlpha(alpha)) {
                if (alpha == 1.0f) {
                    paint?.setAlpha(alpha)
                    useLayer = false
                } else {
                    val paint = paint ?: PaintFactory.createPaint().also {
                        paint = it
                    }
                    paint.setAlpha(alpha)
                    useLayer = true
                }
            }
            this.alpha = alpha
        }
        if (this.colorFilter != colorFilter) {
            if (!setColorFilter(colorFilter)) {
                if (colorFilter == null) {
                    paint?.setColorFilter(null)
                    useLayer = false
                } else {
                    val paint = paint ?: PaintFactory.createPaint().also {
                        paint = it
                    }
                    paint.setColorFilter(colorFilter)
                    useLayer = true
                }
            }
            this.colorFilter = colorFilter
        }
        val layoutDirection = drawScope.layoutDirection
        if (this.layoutDirection != layoutDirection) {
            onLayoutDirectionChanged(layoutDirection)
            this.layoutDirection = layoutDirection
        }

        // Sizes are packed longs: width in the high 32 bits, height in the low 32 bits.
        // Shrink the drawing bounds on the right and bottom to the requested size.
        val srcWidth = Float.fromBits((size shr 32).toInt())
        val srcHeight = Float.fromBits((size and 0xffffffffL).toInt())
        // right and bottom are the amounts to trim. A 200 by 100 scope with a requested size of
        // 150 by 80 gives 50 and 20, which leaves a 150 by 80 area at the origin.
        val right = Float.fromBits((transform.size shr 32).toInt()) - srcWidth
        val bottom = Float.fromBits((transform.size and 0xffffffffL).toInt()) - srcHeight

        transform.drawContext.canvas.inset(0.0f, 0.0f, right, bottom)

        try {
            // Zero alpha or a width or height of zero or less draws nothing, but the outer finally
            // still reverses the inset.
            if (alpha > 0.0f && srcWidth > 0.0f && srcHeight > 0.0f) {
                if (useLayer) {
                    val layerSize = (srcWidth.toRawBits().toLong() shl 32) or
                            (srcHeight.toRawBits().toLong() and 0xffffffffL)
                    val bounds = IconPainters.rect(0L, layerSize)
                    val canvas = transform.drawContext.clipPath()
                    val layerPaint = paint ?: PaintFactory.createPaint().also {
                        paint = it
                    }
                    // restore sits in finally so the layer saved here is popped even if onDraw
                    // throws.
                    try {
                        canvas.saveLayer(bounds, layerPaint)
                        onDraw(drawScope)
                    } finally {
                        canvas.restore()
                    }
                } else {
                    onDraw(drawScope)
                }
            }
        } finally {
            // Undo the inset
            transform.drawContext.canvas.inset(-0.0f, -0.0f, -right, -bottom)
        }
    }

    abstract fun onDraw(drawScope: DrawScope)
}
