/*
 * Returns the static ArchiveCriteriaRequestSerializer.INSTANCE field as this companion's
 * KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ArchiveCriteriaRequestCompanion {
    public final KSerializer serializer() {
        return ArchiveCriteriaRequestSerializer.INSTANCE;
    }
}
