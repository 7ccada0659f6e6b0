/*
 * Forwards serializer() to AdContentInfo.Companion and returns the KSerializer it supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class AdContentInfoCompanion {
    public final KSerializer serializer() {
        return AdContentInfo.Companion.serializer();
    }
}
