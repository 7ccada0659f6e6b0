/*
 * Returns the static VerifyPaymentRequestSerializer.INSTANCE field as this companion's
 * KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class VerifyPaymentRequestCompanion {
    public final KSerializer serializer() {
        return VerifyPaymentRequestSerializer.INSTANCE;
    }
}
