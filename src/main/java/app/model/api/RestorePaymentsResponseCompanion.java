/*
 * Forwards serializer() to RestorePaymentsResponse.Companion and returns the KSerializer it
 * supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class RestorePaymentsResponseCompanion {
    public final KSerializer serializer() {
        return RestorePaymentsResponse.Companion.serializer();
    }
}
