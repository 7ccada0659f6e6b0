/*
 * Forwards serializer() to VerifyPaymentResponse.Companion and returns the KSerializer it
 * supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class VerifyPaymentResponseCompanion {
    public final KSerializer serializer() {
        return VerifyPaymentResponse.Companion.serializer();
    }
}
