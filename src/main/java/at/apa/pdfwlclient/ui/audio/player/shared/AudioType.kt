/*
 * Enum that selects podcast or text-to-speech playback, made Parcelable by hand so it can travel
 * in a Bundle by its constant name.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.os.Parcel
import android.os.Parcelable

/**
 * Determines an audio type for a respective player.
 */
enum class AudioType : Parcelable {

    Podcast,

    /**
     * Text-to-speech playback.
     */
    TTS;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
    }

    companion object CREATOR : Parcelable.Creator<AudioType> {
        override fun createFromParcel(parcel: Parcel): AudioType {
            // Reads back the name written by writeToParcel; a null or unknown name throws.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AudioType?> {
            return arrayOfNulls(size)
        }
    }
}
