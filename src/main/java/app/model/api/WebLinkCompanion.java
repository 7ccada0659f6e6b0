/*
 * Returns the static WebLinkSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class WebLinkCompanion {
    public final KSerializer serializer() {
        return WebLinkSerializer.INSTANCE;
    }
}
