/*
 * Returns the static ShelfIssuesRequestSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ShelfIssuesRequestCompanion {
    public final KSerializer serializer() {
        return ShelfIssuesRequestSerializer.INSTANCE;
    }
}
