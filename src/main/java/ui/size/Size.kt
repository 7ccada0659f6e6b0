/*
 * Pairs a width and a height Dimension; equals and hashCode compare both fields, so equal pairs
 * match as keys. ORIGINAL puts DimensionOriginal, the value resolveDimension returns for
 * WRAP_CONTENT, on both sides.
 */
package ui.size

class Size(
    val width: Dimension,
    val height: Dimension
) {

    override fun toString(): String = "Size(width=${width}, height=${height})"

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = result * 31 + height.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Size) return false
        if (width != other.width) return false
        if (height != other.height) return false
        return true
    }

    companion object {
        val ORIGINAL = Size(
            width = DimensionOriginal,
            height = DimensionOriginal
        )
    }
}
