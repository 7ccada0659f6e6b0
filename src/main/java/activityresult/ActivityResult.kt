/*
 * Holds an activity's result code and optional result Intent, writes them into a Parcel, and gives
 * a readable string form for logging; the companion supplies the creator that rebuilds instances.
 */
package activityresult

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.v0_2

class ActivityResult(
    public val data: Intent?,
    public val resultCode: Int,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the code first, then a 1 or 0 flag for whether an Intent follows, then the Intent
     * only when present, so a reader must check the flag before reading an Intent.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.resultCode)
        dest.writeInt(if (this.data != null) 1 else 0)
        this.data?.writeToParcel(dest, flags)
    }

    override fun toString(): String {
        // For example, code 5 prints as resultCode=5, while RESULT_OK and RESULT_CANCELED print by
        // name.
        val resultCodeString: String =
            when (resultCode) {
                RESULT_OK -> "RESULT_OK"
                RESULT_CANCELED -> "RESULT_CANCELED"
                else -> resultCode.toString()
            }
        return "ActivityResult{" +
                "resultCode=" + resultCodeString +
                ", data=" + data +
            '}'
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<ActivityResult> = v0_2(28)
    }

}
