/*
 * Returns the static RestorePaymentsRequestSerializer.INSTANCE field as this companion's
 * KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class RestorePaymentsRequestCompanion {
    public final KSerializer serializer() {
        return RestorePaymentsRequestSerializer.INSTANCE;
    }
}
