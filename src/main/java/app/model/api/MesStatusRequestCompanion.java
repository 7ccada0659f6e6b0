/*
 * Returns the static MesStatusRequestSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class MesStatusRequestCompanion {
    public final KSerializer serializer() {
        return MesStatusRequestSerializer.INSTANCE;
    }
}
