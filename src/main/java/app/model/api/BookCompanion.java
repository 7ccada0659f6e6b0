/*
 * Returns the static ArchiveArticleSerializer.INSTANCE field as the KSerializer from serializer().
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class BookCompanion {
    public final KSerializer serializer() {
        return ArchiveArticleSerializer.INSTANCE;
    }
}
