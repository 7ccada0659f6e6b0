/*
 * Wraps a value as a map key whose equality uses its comparator's areEquivalent and also requires
 * the same comparator and scope; hashCode mixes the same three parts.
 */
package ui.crossfade

import app.state.ImageLoader
import equality.Equivalence

/**
 * Key that compares its value through [comparator] and also takes [scope] into account.
 */
class CacheKey(
    @JvmField val value: Any,
    @JvmField val comparator: Equivalence,
    @JvmField val scope: ImageLoader,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CacheKey) return false
        val that = other
        val otherComparator = that.comparator
        val ownComparator = this.comparator
        // Keys with different comparators never match, even if either would call the values
        // equivalent.
        if (ownComparator != otherComparator) return false

        val that2 = other
        val ownValue = this.value
        if (!ownComparator.areEquivalent(ownValue, that2.value)) return false

        val that3 = other
        if (this.scope != that3.scope) return false

        return true
    }

    override fun hashCode(): Int {
        var result = comparator.hashCode()
        // The value is hashed with comparator.hashOf rather than its own hashCode, matching how
        // equals compares it.
        result = result * 31 + comparator.hashOf(value)
        result = result * 31 + scope.hashCode()
        return result
    }
}
