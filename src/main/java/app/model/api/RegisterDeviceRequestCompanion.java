/*
 * Forwards serializer() to RegisterDeviceRequest.Companion and returns the KSerializer it
 * supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class RegisterDeviceRequestCompanion {
    public final KSerializer serializer() {
        return RegisterDeviceRequest.Companion.serializer();
    }
}
