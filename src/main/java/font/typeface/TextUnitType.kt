/*
 * Wraps a numeric font weight as a comparable value with named common weights. Equality, hashing
 * and ordering all use the weight alone, so they agree with each other.
 */
package font.typeface

import timber.log.Timber

class TextUnitType(val weight: Int) : Comparable<TextUnitType> {
    /**
     * A weight outside the range is only logged and not rejected, so 0 or 1200 still builds an
     * instance; 1..<1001 accepts 1 through 1000.
     */
    init {
        if (weight !in 1..<1001) Timber.e("Font weight can be in range [1, 1000]. Current value: $weight")
    }

    override fun compareTo(other: TextUnitType): Int =
        this.weight.compareTo(other.weight)

    override fun equals(other: Any?) = this === other || other is TextUnitType && weight == other.weight

    override fun hashCode() = weight

    override fun toString() = "FontWeight(weight=$weight)"

    companion object {

        val Bold = TextUnitType(weight = 700)
        val SemiBold = TextUnitType(weight = 600)
        val Medium = TextUnitType(weight = 500)
        val Normal = TextUnitType(weight = 400)

        /**
         * Holds the nine standard weights from 100 to 900 in ascending order and reuses the named
         * constants instead of creating copies.
         */
        private val values = arrayOf(
            TextUnitType(weight = 100),
            TextUnitType(weight = 200),
            TextUnitType(weight = 300),
            Normal,
            Medium,
            SemiBold,
            Bold,
            TextUnitType(weight = 800),
            TextUnitType(weight = 900)
        ).toList()
    }
}
