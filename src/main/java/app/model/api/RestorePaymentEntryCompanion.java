/*
 * Returns the static RestorePaymentEntrySerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class RestorePaymentEntryCompanion {
    public final KSerializer serializer() {
        return RestorePaymentEntrySerializer.INSTANCE;
    }
}
