/*
 * Forwards serializer() to PaymentProductInfo.Companion and returns the KSerializer it supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class PaymentProductInfoCompanion {
    public final KSerializer serializer() {
        return PaymentProductInfo.Companion.serializer();
    }
}
