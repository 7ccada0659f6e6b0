/*
 * Pairs a float amount with a ValueHolder; Float.equals makes NaN amounts equal, and the hash is
 * amount.hashCode() * 961 plus the handler's hash.
 */
package app.api.hashing

class FloatPair(
    val amount: Float,
    var handler: ValueHolder,
) {
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        return other is FloatPair && other.amount.equals(amount) && other.handler == handler
    }

    override fun hashCode(): Int = hashInt(0, amount.hashCode() * 31, 31) + handler.hashCode()
}
