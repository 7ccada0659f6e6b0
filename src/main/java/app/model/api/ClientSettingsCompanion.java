/*
 * Returns the static ClientSettingsSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ClientSettingsCompanion {
    public final KSerializer serializer() {
        return ClientSettingsSerializer.INSTANCE;
    }
}
