/*
 * Returns the static TopArticlesResponseSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class TopArticlesResponseCompanion {
    public final KSerializer serializer() {
        return TopArticlesResponseSerializer.INSTANCE;
    }
}
