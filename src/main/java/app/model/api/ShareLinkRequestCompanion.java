/*
 * Forwards serializer() to ShareLinkRequest.Companion and returns the KSerializer it supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ShareLinkRequestCompanion {
    public final KSerializer serializer() {
        return ShareLinkRequest.Companion.serializer();
    }
}
