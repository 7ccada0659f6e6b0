/*
 * Returns the static BookmarkItemSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class BookmarkItemCompanion {
    public final KSerializer serializer() {
        return BookmarkItemSerializer.INSTANCE;
    }
}
