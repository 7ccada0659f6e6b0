/*
 * Forwards serializer() to ApplicationSettings.Companion and returns the KSerializer it supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ApplicationSettingsCompanion {
    public final KSerializer serializer() {
        return ApplicationSettings.Companion.serializer();
    }
}
