/*
 * Bundles an IntentSender with an optional fill-in Intent and two flag words so the request can
 * travel in a Parcel; instances are built through the four-argument constructor and rebuilt by the
 * companion's creator.
 */
package activityresult

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.v0_2

public class IntentSenderRequest : Parcelable {

    public val fillInIntent: Intent?
    public val flagsMask: Int
    public val flagsValues: Int
    public val intentSender: IntentSender
    public constructor(
        intentSender: IntentSender,
        fillInIntent: Intent?,
        flagsMask: Int,
        flagsValues: Int
    ) : super() {
        this.intentSender = intentSender
        this.fillInIntent = fillInIntent
        this.flagsMask = flagsMask
        this.flagsValues = flagsValues
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order written is sender, fill-in Intent (null allowed), mask, then values, which differs
     * from the field declaration order; reading must follow this written order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(fillInIntent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValues)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<IntentSenderRequest> = v0_2(29)
    }
}
