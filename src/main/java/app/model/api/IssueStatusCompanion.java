/*
 * Returns the static IssueStatusSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class IssueStatusCompanion {
    public final KSerializer serializer() {
        return IssueStatusSerializer.INSTANCE;
    }
}
