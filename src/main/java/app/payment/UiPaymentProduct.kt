/*
 * Immutable group of display strings for one payment product; every field is a non-null String.
 */
package app.payment

data class UiPaymentProduct(
    val name: String,
    val description: String,
    val price: String,
    val paymentType: String,
    val productId: String,
    val thumbnailUrl: String,
    val mutation: String,
    val issueDate: String
)
