/*
 * Returns the static RegisterDeviceResponseSerializer.INSTANCE field as this companion's
 * KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class RegisterDeviceResponseCompanion {
    public final KSerializer serializer() {
        return RegisterDeviceResponseSerializer.INSTANCE;
    }
}
