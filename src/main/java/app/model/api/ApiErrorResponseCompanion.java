/*
 * Returns the static ApiErrorResponseSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ApiErrorResponseCompanion {
    public final KSerializer serializer() {
        return ApiErrorResponseSerializer.INSTANCE;
    }
}
