/*
 * Returns the static ShelfIssuesResponseSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ShelfIssuesResponseCompanion {
    public final KSerializer serializer() {
        return ShelfIssuesResponseSerializer.INSTANCE;
    }
}
