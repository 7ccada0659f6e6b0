/*
 * Holds three nullable error parts; withErrorMessage returns a copy with only the message replaced
 * and the codes kept.
 */
package app.issue.open

data class AboErrorWrapper(
    val aboResultCode: String?,
    val aboCustomerErrorCode: String?,
    val aboErrorMessage: String?
) {
    fun withErrorMessage(aboErrorMessage: String): AboErrorWrapper {
        return copy(
            aboErrorMessage = aboErrorMessage
        )
    }
}
