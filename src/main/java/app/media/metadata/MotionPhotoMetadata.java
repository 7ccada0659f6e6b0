/*
 * Immutable metadata entry describing a motion photo by five long values: the photo's start
 * position, size and presentation timestamp, and the video's start position and size. It writes
 * them to an Android Parcel and reads them back through its Parcel constructor in one fixed order.
 * It also compares and hashes them field by field.
 */
package app.media.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import app.measurement2.ParcelCreator;

import common.BackIcons;

import metadata.MetadataEntry;

public final class MotionPhotoMetadata implements MetadataEntry {

    public static final Parcelable.Creator<MotionPhotoMetadata> CREATOR =
            new ParcelCreator(2);
    public final long photoPresentationTimestampUs;
    public final long photoSize;
    public final long videoSize;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The fixed order is photoStartPosition, photoSize, photoPresentationTimestampUs,
        // videoStartPosition, videoSize. The Parcel constructor reads the same sequence, so
        // reordering one side without the other mixes the fields up.
        parcel.writeLong(this.photoStartPosition);
        parcel.writeLong(this.photoSize);
        parcel.writeLong(this.photoPresentationTimestampUs);
        parcel.writeLong(this.videoStartPosition);
        parcel.writeLong(this.videoSize);
    }

    @Override
    public final String toString() {
        return "Motion photo metadata: photoStartPosition=" + this.photoStartPosition + ", photoSize=" + this.photoSize + ", photoPresentationTimestampUs=" + this.photoPresentationTimestampUs + ", videoStartPosition=" + this.videoStartPosition + ", videoSize=" + this.videoSize;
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
        if (MotionPhotoMetadata.class != cls) {
            return false;
        }
        MotionPhotoMetadata motionPhotoMetadata = (MotionPhotoMetadata) other;
        // All five longs must match exactly, and this runs only after the exact-class test, so no
        // other MetadataEntry type can compare equal.
        if (this.photoStartPosition == motionPhotoMetadata.photoStartPosition && this.photoSize == motionPhotoMetadata.photoSize && this.photoPresentationTimestampUs == motionPhotoMetadata.photoPresentationTimestampUs && this.videoStartPosition == motionPhotoMetadata.videoStartPosition && this.videoSize == motionPhotoMetadata.videoSize) {
            return true;
        }
        return false;
    }
    @Override
    public final int hashCode() {
        // Passes the fields through BackIcons.hashLong in parcel order, seeding with 527 and
        // multiplying by 31 before each next field. This line covers the first three fields, and
        // the return adds videoStartPosition and then videoSize.
        int hashLong = (BackIcons.hashLong(this.photoPresentationTimestampUs) + ((BackIcons.hashLong(this.photoSize) + ((BackIcons.hashLong(this.photoStartPosition) + 527) * 31)) * 31)) * 31;
        return BackIcons.hashLong(this.videoSize) + ((BackIcons.hashLong(this.videoStartPosition) + hashLong) * 31);
    }
    public MotionPhotoMetadata(long photoStartPosition, long photoSize, long photoPresentationTimestampUs, long videoStartPosition, long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }
    public MotionPhotoMetadata(Parcel parcel) {
        this.photoStartPosition = parcel.readLong();
        this.photoSize = parcel.readLong();
        this.photoPresentationTimestampUs = parcel.readLong();
        this.videoStartPosition = parcel.readLong();
        this.videoSize = parcel.readLong();
    }

    @Override
    public final int describeContents() {
        return 0;
    }
    /**
     * These two fields are declared after the methods but are still assigned in both constructors,
     * like the other final fields.
     */
    public final long videoStartPosition;
    public final long photoStartPosition;
}
