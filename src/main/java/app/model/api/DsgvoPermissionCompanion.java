/*
 * Returns the static DsgvoPermissionSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class DsgvoPermissionCompanion {
    public final KSerializer serializer() {
        return DsgvoPermissionSerializer.INSTANCE;
    }
}
