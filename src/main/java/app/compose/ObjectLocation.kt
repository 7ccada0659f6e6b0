/*
 * Pairs a group number with an optional data offset, with equality and hashing over both.
 */
package app.compose

class ObjectLocation(
    val group: Int,
    val dataOffset: Int?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ObjectLocation) return false

        if (group != other.group) return false
        if (dataOffset != other.dataOffset) return false

        return true
    }

    /**
     * A null dataOffset adds 0. Group 2 with null gives 62, the same as group 2 with offset 0.
     */
    override fun hashCode(): Int {
        var result = group.hashCode()
        result = 31 * result + (dataOffset?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "ObjectLocation(group=$group, dataOffset=$dataOffset)"
}
