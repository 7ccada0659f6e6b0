/*
 * Forwards serializer() to IssueResponse.Companion and returns the KSerializer it supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class IssueResponseCompanion {
    public final KSerializer serializer() {
        return IssueResponse.Companion.serializer();
    }
}
