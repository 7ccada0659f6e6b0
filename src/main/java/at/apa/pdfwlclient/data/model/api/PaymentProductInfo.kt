/*
 * Serializable record pairing a payment provider with a product id, plus optional type, image URL
 * and description.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class PaymentProductInfo(
        var paymentProvider: String,
        var productId: String,
        var type: String? = null,
        var imageUrl: String? = null,
        var description: String? = null
)
