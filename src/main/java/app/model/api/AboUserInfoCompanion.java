/*
 * Returns the static AboUserInfoSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class AboUserInfoCompanion {
    public final KSerializer serializer() {
        return AboUserInfoSerializer.INSTANCE;
    }
}
