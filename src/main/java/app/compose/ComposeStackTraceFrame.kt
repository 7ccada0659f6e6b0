/*
 * Pairs a sourceInfo value with an optional group offset and compares both for equality.
 */
package app.compose

import R5.b_2

internal class ComposeStackTraceFrame(
    val sourceInfo: b_2?,
    val groupOffset: Int?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComposeStackTraceFrame) return false

        if (sourceInfo != other.sourceInfo) return false
        if (groupOffset != other.groupOffset) return false

        return true
    }

    /**
     * Only groupOffset is hashed, so frames that differ only in sourceInfo share a hash but stay
     * unequal.
     */
    override fun hashCode(): Int = groupOffset?.hashCode() ?: 0

    override fun toString(): String =
        "ComposeStackTraceFrame(sourceInfo=$sourceInfo, groupOffset=$groupOffset)"
}
