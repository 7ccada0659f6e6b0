/*
 * Returns the static ArchiveCriteriaResponseSerializer.INSTANCE field as this companion's
 * KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ArchiveCriteriaResponseCompanion {
    public final KSerializer serializer() {
        return ArchiveCriteriaResponseSerializer.INSTANCE;
    }
}
