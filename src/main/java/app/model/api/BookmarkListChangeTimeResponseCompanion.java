/*
 * Returns the static BookmarkListChangeTimeResponseSerializer.INSTANCE field as this companion's
 * KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class BookmarkListChangeTimeResponseCompanion {
    public final KSerializer serializer() {
        return BookmarkListChangeTimeResponseSerializer.INSTANCE;
    }
}
