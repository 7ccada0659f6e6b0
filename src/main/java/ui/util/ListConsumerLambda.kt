/*
 * Checks its argument's type by kind: kind 0 lets null or any List pass.
 */
package ui.util

class ListConsumerLambda(
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            // A non-null value that is not a List throws ClassCastException here.
            0 -> value as List<*>?
            else -> {
                value as ListItem?
                // This kind has no handler and always fails
                throw NullPointerException()
            }
        }
    }

    companion object {
        val emptyInstance = ListConsumerLambda(0)
        val singleInstance = ListConsumerLambda(1)
    }
}
