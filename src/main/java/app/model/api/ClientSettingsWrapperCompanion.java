/*
 * Forwards serializer() to ClientSettingsWrapper.Companion and returns the KSerializer it
 * supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ClientSettingsWrapperCompanion {
    public final KSerializer serializer() {
        return ClientSettingsWrapper.Companion.serializer();
    }
}
