/*
 * Returns the static ClientUpdateInfoSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ClientUpdateInfoCompanion {
    public final KSerializer serializer() {
        return ClientUpdateInfoSerializer.INSTANCE;
    }
}
