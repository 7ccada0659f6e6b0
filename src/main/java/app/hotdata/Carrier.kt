/*
 * Wraps a carrier name; equality and hash code depend only on the name, so instances with equal
 * names match in sets and maps.
 */
package app.hotdata

@Suppress("unused")
class Carrier(
    val name : String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Carrier) return false

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "Carrier(name=$name)"
    }


}
