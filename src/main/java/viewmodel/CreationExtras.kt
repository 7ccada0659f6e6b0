/*
 * Holds extras in an insertion-ordered map. Equality, hashCode and toString depend only on that
 * map, so instances of different subclasses with equal entries are equal.
 */
package viewmodel

import java.util.LinkedHashMap

abstract class CreationExtras internal constructor() {
    val extras: LinkedHashMap<Any?, Any?>

    init {
        this.extras = LinkedHashMap()
    }

    final override fun equals(other: Any?): Boolean {
        if (other !is CreationExtras) {
            return false
        } else {
            return this.extras == (other as CreationExtras).extras
        }
    }

    final override fun hashCode(): Int {
        return this.extras.hashCode()
    }

    final override fun toString(): String {
        return "CreationExtras(extras=${this.extras})"
    }
}
