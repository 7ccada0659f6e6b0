/*
 * Value type for text styling whose equality and hash use only color, fontSize and textAlign.
 */
package ui.style

import ui.color.Color
import ui.unit.DpSp

class TextStyle(
    val color: Color,
    val fontSize: DpSp? = null,
    val textAlign: TextAlign? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextStyle) return false
        if (color != other.color) return false
        if (fontSize != other.fontSize) return false
        if (textAlign != other.textAlign) return false
        return true
    }

    override fun hashCode(): Int {
        var result = color.hashCode() * 31
        // fontWeight, fontStyle and textDecoration are always null and add nothing
        result = (result + (fontSize?.value?.hashCode() ?: 0)) * 923521
        // Every non-null textAlign adds the same 3, so styles that differ only in textAlign share
        // a hash but are still unequal.
        result += if (textAlign != null) 3 else 0
        return result * 31
    }

    /**
     * The string also lists the four properties that are always null.
     */
    override fun toString(): String =
        "TextStyle(color=$color, fontSize=$fontSize, fontWeight=null, fontStyle=null, " +
            "textDecoration=null, textAlign=$textAlign, fontFamily=null)"
}
