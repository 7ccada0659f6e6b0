/*
 * Reads the device's current UTC offset and locale and caches them, refreshing through the base
 * class before each read. updateTimeZone fills offsetMinutes and localeTag.
 */
package app.measurement2;

import androidx.datastore.preferences.protobuf.S_2;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TimeZoneInfo extends BaseTimeSource
{
    public long offsetMinutes;
    public String localeTag;

    public TimeZoneInfo(AppRuntime r)
    {
        super(r);
    }

    @Override
    public final boolean updateTimeZone()
    {
        Calendar calendar = Calendar.getInstance();
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        // The standard and daylight offsets are added before converting. Example: 3,600,000 plus
        // 3,600,000 ms is 7,200,000 ms, which gives 120 minutes.
        offsetMinutes = TimeUnit.MINUTES.convert(calendar.get(Calendar.DST_OFFSET) + zoneOffset, TimeUnit.MILLISECONDS);
        Locale current = Locale.getDefault();
        // Both parts are lower-cased with the English locale, so the result does not depend on the
        // device's own case rules.
        localeTag = S_2.p(current.getLanguage().toLowerCase(Locale.ENGLISH), "-", current.getCountry()
            .toLowerCase(Locale.ENGLISH));
        return false;
    }

    public final long getOffsetMinutes()
    {
        // Both getters call the base refresh first, so a stale cache is updated before it is read.
        refreshIfNeeded();
        return offsetMinutes;
    }

    public final String getLocaleTag()
    {
        refreshIfNeeded();
        return localeTag;
    }
}
