/*
 * Returns the static WebLinkMenuItemSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class WebLinkMenuItemCompanion {
    public final KSerializer serializer() {
        return WebLinkMenuItemSerializer.INSTANCE;
    }
}
