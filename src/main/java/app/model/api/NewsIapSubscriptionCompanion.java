/*
 * Returns the static NewsIapSubscriptionSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class NewsIapSubscriptionCompanion {
    public final KSerializer serializer() {
        return NewsIapSubscriptionSerializer.INSTANCE;
    }
}
