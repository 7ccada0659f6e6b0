/*
 * Forwards serializer() to StatsEvent.Companion and returns the KSerializer it supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class StatsEventCompanion {
    public final KSerializer serializer() {
        return StatsEvent.Companion.serializer();
    }
}
