/*
 * Immutable metadata entry pairing a float capture frame rate with an int SVC temporal layer
 * count. It writes both to an Android Parcel, rebuilds them through its Parcel constructor, and
 * compares and hashes by value.
 */
package app.media.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import app.measurement2.ParcelCreator;

import metadata.MetadataEntry;

public final class CaptureRateMetadata implements MetadataEntry {
    public static final Parcelable.Creator<CaptureRateMetadata> CREATOR =
            new ParcelCreator(5);
    public final float captureFrameRate;
    public final int svcTemporalLayerCount;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The float goes first, then the int, and the Parcel constructor reads them in that same
        // order, so the two must change together or the values swap meaning.
        parcel.writeFloat(this.captureFrameRate);
        parcel.writeInt(this.svcTemporalLayerCount);
    }

    @Override
    public final String toString() {
        return "smta: captureFrameRate=" + this.captureFrameRate + ", svcTemporalLayerCount=" + this.svcTemporalLayerCount;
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
        if (CaptureRateMetadata.class != cls) {
            return false;
        }
        CaptureRateMetadata captureRateMetadata = (CaptureRateMetadata) other;
        // The float is compared with ==, so two separate instances built from the same rate and
        // count are equal.
        if (this.captureFrameRate == captureRateMetadata.captureFrameRate && this.svcTemporalLayerCount == captureRateMetadata.svcTemporalLayerCount) {
            return true;
        }
        return false;
    }
    @Override
    public final int hashCode() {
        // Starts from 527 (17 times 31) and folds in each field with a multiplier of 31. For rate
        // 0.0f and count 2 this gives (0 + 527) * 31 + 2 = 16339.
        return (Float.valueOf(this.captureFrameRate).hashCode() + 527) * 31 + this.svcTemporalLayerCount;
    }
    @Override
    public final int describeContents() {
        return 0;
    }

    public CaptureRateMetadata(float captureFrameRate, int svcTemporalLayerCount) {
        this.captureFrameRate = captureFrameRate;
        this.svcTemporalLayerCount = svcTemporalLayerCount;
    }

    public CaptureRateMetadata(Parcel parcel) {
        this.captureFrameRate = parcel.readFloat();
        this.svcTemporalLayerCount = parcel.readInt();
    }
}
