/*
 * Returns the static ShareLinkSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ShareLinkCompanion {
    public final KSerializer serializer() {
        return ShareLinkSerializer.INSTANCE;
    }
}
