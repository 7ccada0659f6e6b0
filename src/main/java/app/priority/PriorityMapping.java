/*
 * Maps transport Priority values to small integers and back. The static block fills
 * priorityToValue first and then builds valueToPriority from its entries, so the two tables always
 * hold the same pairs. toValue and toPriority read these tables and throw instead of returning
 * null when there is no entry.
 */
package app.priority;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

import text.StringBuilderHelper;
import transport.Priority;

public abstract class PriorityMapping {

    public static final SparseArray valueToPriority = new SparseArray();

    public static final HashMap priorityToValue = new HashMap();

    static {
        // Only these three priorities are mapped: DEFAULT is 0, VERY_LOW is 1 and HIGHEST is 2.
        // Any new Priority needs an entry here, or toValue throws for it.
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);
        // HashMap key order is not fixed, so keys may reach SparseArray.append out of ascending
        // order; append still stores them correctly, just without its fast path.
        for (Priority priority : (Set<Priority>) priorityToValue.keySet()) {
            valueToPriority.append(((Integer) priorityToValue.get(priority)).intValue(), priority);
        }
    }

    public static int toValue(Priority priority) {
        // A null priority finds no entry, so it also ends in the exception below.
        Integer num = (Integer) priorityToValue.get(priority);
        if (num != null) {
            return num.intValue();
        }
        throw new IllegalStateException("PriorityMapping is missing known Priority value ".concat(String.valueOf(priority)));
    }

    public static Priority toPriority(int value) {
        Priority priority = (Priority) valueToPriority.get(value);
        if (priority != null) {
            return priority;
        }
        // For example, toPriority(5) throws, because only 0, 1 and 2 have entries.
        throw new IllegalArgumentException(StringBuilderHelper.concat(value, "Unknown Priority for value "));
    }
}
