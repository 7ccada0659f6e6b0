/*
 * Returns the static MesStatusResponseSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class MesStatusResponseCompanion {
    public final KSerializer serializer() {
        return MesStatusResponseSerializer.INSTANCE;
    }
}
