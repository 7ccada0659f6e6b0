/*
 * Forwards serializer() to ClientMessage.Companion and returns the KSerializer it supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ClientMessageCompanion {
    public final KSerializer serializer() {
        return ClientMessage.Companion.serializer();
    }
}
