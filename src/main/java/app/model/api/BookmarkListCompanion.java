/*
 * Returns the static BookmarkListSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class BookmarkListCompanion {
    public final KSerializer serializer() {
        return BookmarkListSerializer.INSTANCE;
    }
}
