/*
 * Returns the static AboSettingsSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class AboSettingsCompanion {
    public final KSerializer serializer() {
        return AboSettingsSerializer.INSTANCE;
    }
}
