/*
 * Holds a vector value and an easing, with equality and hashing over both fields and a text form
 * that always reports an arc mode of 0.
 */
package app.api.hashing

class Binding(
    val vectorValue: MappedValue,
    val easing: ValueHolder,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is Binding) {
            if (vectorValue == other.vectorValue && easing == other.easing) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // With field hashes 2 and 3, head is 62, mixed is (3 + 62) * 31 = 2015, and the result is
        // 2015.
        val head = vectorValue.hashCode() * 31
        val mixed = (easing.hashCode() + head) * 31
        // The arc mode is always 0, so it adds a constant term.
        return 0.hashCode() + mixed
    }

    override fun toString(): String =
        "VectorizedKeyframeSpecElementInfo(vectorValue=$vectorValue, easing=$easing, arcMode=ArcMode(value=0))"
}
