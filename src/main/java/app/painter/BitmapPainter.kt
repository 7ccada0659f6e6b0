/*
 * Draws a bitmap region, given as a packed integer width and height, scaled to the draw scope's
 * current size. The constructor checks the region against the bitmap. setAlpha and setColorFilter
 * store their values and return true, so Painter.draw never adds its own layer and the values go
 * straight to DrawContext.drawImage in onDraw.
 */
package app.painter

import app.lambda.DrawScope
import drawscope.DrawContext
import graphics.BitmapImage
import graphics.ColorFilter2
import sizes.toSize
import unit.Offset
import unit.Size

class BitmapPainter(
    val image: BitmapImage,
    val srcSize: Long
) : Painter() {
    private var alpha: Float = 1.0f
    private var colorFilter: ColorFilter2? = null
    // 1 = Low
    private var filterQuality: Int = 1
    private val size: Long
    init {
        // srcSize holds the width in the high 32 bits and the height in the low 32 bits as ints,
        // so (100L shl 32) or 50L means 100 by 50. require throws IllegalArgumentException when
        // either value is negative or larger than the bitmap.
        val width = (srcSize shr 32).toInt()
        val height = (srcSize and 0xffffffffL).toInt()
        require(width >= 0 && height >= 0 &&
                width <= image.bitmap.width && height <= image.bitmap.height)
        size = srcSize
        alpha = 1.0f
    }

    override fun setAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun setColorFilter(colorFilter: ColorFilter2?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override val intrinsicSize: Long
        get() = size.toSize()

    override fun onDraw(drawScope: DrawScope) {
        val s = drawScope.transform.size
        // Each half of the transform size holds float bits. Each is rounded to the nearest int and
        // repacked in srcSize's layout, so 99.6 by 50.4 becomes 100 by 50.
        val dstWidth = Math.round(Float.fromBits((s shr 32).toInt()))
        val dstHeight = Math.round(Float.fromBits((s and 0xffffffffL).toInt()))
        val dstSize = (dstWidth.toLong() shl 32) or (dstHeight.toLong() and 0xffffffffL)

        DrawContext.drawImage(drawScope, image, srcSize, dstSize, alpha, colorFilter, filterQuality)
    }

    /**
     * Equality and hashCode look only at image, srcSize and filterQuality. alpha and colorFilter
     * are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapPainter) return false

        if (image != other.image) return false
        // The source offset is always zero
        if (!Offset.areEqual(0L, 0L)) return false
        if (!Size.areEqual(srcSize, other.srcSize)) return false
        if (filterQuality != other.filterQuality) return false

        return true
    }

    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + 0L.hashCode()
        result = 31 * result + srcSize.hashCode()
        result = 31 * result + filterQuality.hashCode()
        return result
    }

    override fun toString(): String {
        return "BitmapPainter(image=$image, " +
                "srcOffset=${Offset.format(0L)}, srcSize=${Size.format(srcSize)}, " +
                "filterQuality=${when (filterQuality) {
                    0 -> "None"
                    1 -> "Low"
                    2 -> "Medium"
                    3 -> "High"
                    else -> "Unknown"
                }})"
    }
}
