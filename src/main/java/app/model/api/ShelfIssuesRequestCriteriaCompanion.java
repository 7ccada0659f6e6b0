/*
 * Returns the static ShelfIssuesRequestCriteriaSerializer.INSTANCE field as this companion's
 * KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ShelfIssuesRequestCriteriaCompanion {
    public final KSerializer serializer() {
        return ShelfIssuesRequestCriteriaSerializer.INSTANCE;
    }
}
