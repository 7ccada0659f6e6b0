/*
 * Returns the static AdCampaignSerializer.INSTANCE field as this companion's KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class AdCampaignCompanion {
    public final KSerializer serializer() {
        return AdCampaignSerializer.INSTANCE;
    }
}
