/*
 * Joins two Transform instances into one: a fold passes the first's result on to the second,
 * predicate checks stop at the first match or failure, and equality and hashing depend on both
 * parts in order.
 */
package app.flow2

// Chains two transforms: folds run through the first, then the second.
class CombinedStep(val first: Transform, val second: Transform) : Transform {
    override fun apply(f: (Any?, Any?) -> Any?, value: Any?): Any = second.apply(f, first.apply(f, value))
    override fun anyMatch(predicate: (Any?) -> Boolean): Boolean = first.anyMatch(predicate) || second.anyMatch(predicate)
    override fun allMatch(): Boolean = first.allMatch() && second.allMatch()

    override fun equals(other: Any?): Boolean = other is CombinedStep && first == other.first && second == other.second
    override fun hashCode(): Int = first.hashCode() + 31 * second.hashCode()
    /**
     * Folds with joinStrings starting from an empty string, so elements a and b print as "[a, b]".
     */
    override fun toString(): String = "[" + apply(FoldOperation.joinStrings, "") as String + "]"
}
