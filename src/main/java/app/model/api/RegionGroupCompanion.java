/*
 * Returns the static RegionGroupSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class RegionGroupCompanion {
    public final KSerializer serializer() {
        return RegionGroupSerializer.INSTANCE;
    }
}
