/*
 * Converts LiveContentChannel objects to and from an Android Parcel. write records each channel in
 * an IdentityCollection and emits its key, followed by all eleven fields in a fixed order. read
 * consumes the same values in the same order and rebuilds the object, so the two orders must
 * change together or every later field is read from the wrong slot. CREATOR lets Android rebuild a
 * wrapper from a Parcel, and getParcel hands back the wrapped channel.
 */
package at.apa.pdfwlclient.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LiveContentChannel$$Parcelable implements Parcelable, ParcelWrapper<LiveContentChannel> {
    private LiveContentChannel liveContentChannel$$0;
    public static final Parcelable.Creator<LiveContentChannel$$Parcelable> CREATOR = new Parcelable.Creator<LiveContentChannel$$Parcelable>() {
        @Override
        public LiveContentChannel$$Parcelable createFromParcel(Parcel parcel) {
            // Starts a fresh IdentityCollection for each top-level object, so keys only link
            // references within one parcel.
            return new LiveContentChannel$$Parcelable(LiveContentChannel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public LiveContentChannel$$Parcelable[] newArray(int size) {
            return new LiveContentChannel$$Parcelable[size];
        }
    };

    public LiveContentChannel$$Parcelable(LiveContentChannel liveContentChannel$$2) {
        this.liveContentChannel$$0 = liveContentChannel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(this.liveContentChannel$$0, parcel, i, new IdentityCollection());
    }

    /**
     * An instance already written in this collection is sent as its key alone, so a shared channel
     * is written once and read back as the same object.
     */
    public static void write(LiveContentChannel liveContentChannel, Parcel parcel, int i, IdentityCollection identityCollection) {
        // A key of -1 means this instance has not been written yet.
        int digest = identityCollection.getKey(liveContentChannel);
        if (digest != -1) {
            parcel.writeInt(digest);
            return;
        }
        parcel.writeInt(identityCollection.put(liveContentChannel));
        parcel.writeInt(liveContentChannel.getLayoutBackgroundColorHighlighted());
        // The boolean is sent as an int, 1 for true and 0 for false; read treats only 1 as true.
        parcel.writeInt(liveContentChannel.isLoginrequired() ? 1 : 0);
        parcel.writeInt(liveContentChannel.getLayoutFontColor());
        parcel.writeInt(liveContentChannel.getLayoutFontSize());
        parcel.writeInt(liveContentChannel.getLayoutBackgroundColorNormal());
        parcel.writeString(liveContentChannel.getNotAuthorizedUrl());
        parcel.writeString(liveContentChannel.getDescription());
        // Written with Java serialization, since the Date is passed as a Serializable.
        parcel.writeSerializable(liveContentChannel.getLastModified());
        parcel.writeString(liveContentChannel.getId());
        parcel.writeString(liveContentChannel.getLayoutFontType());
        parcel.writeString(liveContentChannel.getUrl());
    }

    public static LiveContentChannel read(Parcel parcel, IdentityCollection identityCollection) {
        // The key written first by write decides between building a new object and reusing an
        // earlier one.
        int readInt = parcel.readInt();
        if (!identityCollection.containsKey(readInt)) {
            // The new object is registered before its fields are read; a key that is still only
            // reserved when met again hits the isReserved branch below and throws.
            int g = identityCollection.reserve();
            LiveContentChannel liveContentChannel = new LiveContentChannel();
            identityCollection.put(g, liveContentChannel);
            liveContentChannel.setLayoutBackgroundColorHighlighted(parcel.readInt());
            liveContentChannel.setLoginrequired(parcel.readInt() == 1);
            liveContentChannel.setLayoutFontColor(parcel.readInt());
            liveContentChannel.setLayoutFontSize(parcel.readInt());
            liveContentChannel.setLayoutBackgroundColorNormal(parcel.readInt());
            liveContentChannel.setNotAuthorizedUrl(parcel.readString());
            liveContentChannel.setDescription(parcel.readString());
            liveContentChannel.setLastModified((Date) parcel.readSerializable());
            liveContentChannel.setId(parcel.readString());
            liveContentChannel.setLayoutFontType(parcel.readString());
            liveContentChannel.setUrl(parcel.readString());
            // Also registered under the parcel's own key, so a later reference to that key returns
            // this object.
            identityCollection.put(readInt, liveContentChannel);
            return liveContentChannel;
        } else if (identityCollection.isReserved(readInt)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        } else {
            // A key already seen returns the object built earlier instead of reading fields again.
            return (LiveContentChannel) identityCollection.get(readInt);
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public LiveContentChannel getParcel() {
        // Returns the wrapped channel itself, either as passed to the constructor or as built by
        // CREATOR.
        return this.liveContentChannel$$0;
    }
}
