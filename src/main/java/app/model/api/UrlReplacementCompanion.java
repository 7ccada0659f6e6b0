/*
 * Forwards serializer() to UrlReplacement.Companion and returns the KSerializer it supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class UrlReplacementCompanion {
    public final KSerializer serializer() {
        return UrlReplacement.Companion.serializer();
    }
}
