/*
 * Forwards serializer() to AboPremiumContentResponse.Companion and returns the KSerializer it
 * supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class AboPremiumContentResponseCompanion {
    public final KSerializer serializer() {
        return AboPremiumContentResponse.Companion.serializer();
    }
}
