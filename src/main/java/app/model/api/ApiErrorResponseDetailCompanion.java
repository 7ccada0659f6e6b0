/*
 * Forwards serializer() to ApiErrorResponseDetail.Companion and returns the KSerializer it
 * supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ApiErrorResponseDetailCompanion {
    public final KSerializer serializer() {
        return ApiErrorResponseDetail.Companion.serializer();
    }
}
