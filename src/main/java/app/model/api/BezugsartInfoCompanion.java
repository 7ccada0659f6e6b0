/*
 * Returns the static BezugsartInfoSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class BezugsartInfoCompanion {
    public final KSerializer serializer() {
        return BezugsartInfoSerializer.INSTANCE;
    }
}
