/*
 * Returns the static AboUserInfoResponseSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class AboUserInfoResponseCompanion {
    public final KSerializer serializer() {
        return AboUserInfoResponseSerializer.INSTANCE;
    }
}
