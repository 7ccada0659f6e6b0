/*
 * Forwards serializer() to BookmarkListRegisterRequest.Companion and returns the KSerializer it
 * supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class BookmarkListRegisterRequestCompanion {
    public final KSerializer serializer() {
        return BookmarkListRegisterRequest.Companion.serializer();
    }
}
