/*
 * Converts between the app's date and list types and the values Room stores in columns: LocalDate
 * and Date become epoch milliseconds and back, and string lists become one comma-joined string and
 * back. Every converter maps null to null.
 */
package app.db;

import androidx.room.TypeConverter;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The Room type converters of the app's database: dates are stored as epoch milliseconds, string
 * lists as one comma-joined string.
 */
public final class Converters {

    @TypeConverter
    public static Long toEpochMillis(LocalDate date) {
        // A date is stored as its local midnight in the device's current zone, and toLocalDate
        // reads it back in that same zone.
        return date == null ? null : date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @TypeConverter
    public static LocalDate toLocalDate(Long millis) {
        return millis == null ? null : Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date toDate(Long millis) {
        return millis == null ? null : new Date(millis);
    }

    @TypeConverter
    public static String joinList(List<String> list) {
        return list == null ? null : String.join(",", list);
    }

    /** A null string stays null; an empty string gives one empty element. */
    @TypeConverter
    public static List<String> toIssueInfoList(String s) {
        // The limit -1 keeps trailing empty parts, so "a,b," gives three elements, the last one
        // empty. The returned list is fixed-size.
        return s == null ? null : Arrays.asList(s.split(",", -1));
    }
}
