/*
 * Field-less statistics request for a change of the preferred-reader setting, always reporting
 * StatsEvent.SettingChangedPreferredReader.
 */
package app.stats;

import app.audio.podcast.StatisticsRequest;

import at.apa.external.statistic.shared.StatsEvent;

public final class SettingsPreferredReaderStats extends StatisticsRequest {

    public SettingsPreferredReaderStats() {
        super();
    }

    @Override
    public final StatsEvent getStatsEvent() {
        return StatsEvent.SettingChangedPreferredReader;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // With no fields, any two instances are equal, so every instance also shares one hash, the
        // event's own.
        if (!(other instanceof SettingsPreferredReaderStats)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return StatsEvent.SettingChangedPreferredReader.hashCode();
    }

    @Override
    public final String toString() {
        // Logs show it under the label StatsWrapperSettingsPreferredReader.
        return "StatsWrapperSettingsPreferredReader(statsEvent=" + StatsEvent.SettingChangedPreferredReader + ")";
    }
}
