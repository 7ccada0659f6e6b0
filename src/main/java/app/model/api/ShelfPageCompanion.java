/*
 * Returns the static ShelfPageSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class ShelfPageCompanion {
    public final KSerializer serializer() {
        return ShelfPageSerializer.INSTANCE;
    }
}
