/*
 * Holds a list of Carrier values; equality and hashing delegate to the list, so two Info objects
 * match only when their carriers are equal in order.
 */
package app.hotdata

@Suppress("unused")
class Info(val carriers : List<Carrier>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Info) return false

        if (carriers != other.carriers) return false

        return true
    }

    override fun hashCode(): Int {
        return carriers.hashCode()
    }

    override fun toString(): String {
        return "Info(carriers=" + carriers + ")"
    }


}
