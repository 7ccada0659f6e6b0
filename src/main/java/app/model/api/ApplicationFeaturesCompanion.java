/*
 * Returns the static ApplicationFeaturesSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ApplicationFeaturesCompanion {
    public final KSerializer serializer() {
        return ApplicationFeaturesSerializer.INSTANCE;
    }
}
