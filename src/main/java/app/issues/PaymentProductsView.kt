/*
 * Success and failure each arrive through their own callback, and hideRootView lets the presenter
 * hide the whole screen.
 */
package app.issues

import app.payment.UiPaymentProduct

/** The screen that PaymentProductsPresenter fills with the products on sale. */
interface PaymentProductsView {
    fun onLoadPaymentProductsSuccessfully(products: List<UiPaymentProduct>)

    fun onLoadPaymentProductsFailed(error: Exception)

    fun hideRootView()
}
