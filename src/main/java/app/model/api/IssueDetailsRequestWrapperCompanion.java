/*
 * Forwards serializer() to IssueDetailsRequestWrapper.Companion and returns the KSerializer it
 * supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class IssueDetailsRequestWrapperCompanion {
    public final KSerializer serializer() {
        return IssueDetailsRequestWrapper.Companion.serializer();
    }
}
