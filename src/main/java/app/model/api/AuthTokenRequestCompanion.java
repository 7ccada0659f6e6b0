/*
 * Returns the static AuthTokenRequestSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class AuthTokenRequestCompanion {
    public final KSerializer serializer() {
        return AuthTokenRequestSerializer.INSTANCE;
    }
}
