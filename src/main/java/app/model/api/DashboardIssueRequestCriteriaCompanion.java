/*
 * Forwards serializer() to DashboardIssueRequestCriteria.Companion and returns the KSerializer it
 * supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class DashboardIssueRequestCriteriaCompanion {
    public final KSerializer serializer() {
        return DashboardIssueRequestCriteria.Companion.serializer();
    }
}
