/*
 * Returns the static ArchivePageSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ArchivePageCompanion {
    public final KSerializer serializer() {
        return ArchivePageSerializer.INSTANCE;
    }
}
