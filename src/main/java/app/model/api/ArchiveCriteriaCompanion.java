/*
 * Forwards serializer() to ArchiveCriteria.Companion and returns the KSerializer it supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ArchiveCriteriaCompanion {
    public final KSerializer serializer() {
        return ArchiveCriteria.Companion.serializer();
    }
}
