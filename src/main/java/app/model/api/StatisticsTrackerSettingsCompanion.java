/*
 * Forwards serializer() to StatisticsTrackerSettings.Companion and returns the KSerializer it
 * supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class StatisticsTrackerSettingsCompanion {
    public final KSerializer serializer() {
        return StatisticsTrackerSettings.Companion.serializer();
    }
}
