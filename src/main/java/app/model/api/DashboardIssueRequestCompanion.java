/*
 * Returns the static DashboardIssueRequestSerializer.INSTANCE field as this companion's
 * KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class DashboardIssueRequestCompanion {
    public final KSerializer serializer() {
        return DashboardIssueRequestSerializer.INSTANCE;
    }
}
