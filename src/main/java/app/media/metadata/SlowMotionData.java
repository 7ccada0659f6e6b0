/*
 * Metadata entry wrapping a list of slow-motion segments, parcelled as a whole list and compared
 * and hashed by the list's contents. The constructor runs an overlap test and passes its negated
 * result to Assertions.checkArgument.
 */
package app.media.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import app.measurement2.ParcelCreator;

import checks.Assertions;

import metadata.MetadataEntry;

public final class SlowMotionData implements MetadataEntry {
    public static final Parcelable.Creator<SlowMotionData> CREATOR =
            new ParcelCreator(3);
    /**
     * The caller's list is held by reference, not copied, so later changes to it show up in this
     * entry's equals, hashCode and parcel output.
     */
    public final ArrayList segments;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeList(this.segments);
    }

    @Override
    public final String toString() {
        return "SlowMotion: segments=" + this.segments;
    }
    @Override
    public final boolean equals(java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        Class cls = other.getClass();
        if (SlowMotionData.class != cls) {
            return false;
        }
        // Delegates to ArrayList.equals, so the same segments in a different order are not equal.
        return this.segments.equals(((SlowMotionData) other).segments);
    }
    @Override
    public final int hashCode() {
        return this.segments.hashCode();
    }
    @Override
    public final int describeContents() {
        return 0;
    }
    public SlowMotionData(ArrayList arrayList) {
        this.segments = arrayList;
        // Each segment has to start at or after the end of the previous one.
        boolean overlapping;
        // An empty list passes. A one-element list also passes, because the loop starts at index
        // 1.
        if (arrayList.isEmpty()) {
            overlapping = false;
        } else {
            long previousEnd = ((SlowMotionSegment) arrayList.get(0)).endUs;
            int i = 1;
            while (true) {
                if (i >= arrayList.size()) {
                    overlapping = false;
                    break;
                }
                overlapping = true;
                // Each segment is checked only against the immediately preceding segment's endUs.
                // After an end of 100, a start of 100 passes but a start of 50 stops with
                // overlapping true. A non-SlowMotionSegment element throws ClassCastException at
                // the cast.
                if (((SlowMotionSegment) arrayList.get(i)).startUs >= previousEnd) {
                    previousEnd = ((SlowMotionSegment) arrayList.get(i)).endUs;
                    overlapping = false;
                    i++;
                } else {
                    break;
                }
            }
        }
        Assertions.checkArgument(!overlapping);
    }
}
