/*
 * Parcelable state that keeps a number picker's min, max and value alongside the base preference
 * state.
 */
package ui.settings.dialogs

import android.os.Parcel
import android.os.Parcelable
import android.view.AbsSavedState
import androidx.preference.Preference.BaseSavedState as l

class NumberPickerSavedState : l
{
    var minValue = 0
    var maxValue = 0
    var value = 0

    constructor(source: Parcel) : super(source)
    {
        // Reads must follow the write order in writeToParcel: base state, then min, max, value.
        // Otherwise the fields swap.
        this.minValue = source.readInt()
        this.maxValue = source.readInt()
        this.value = source.readInt()
    }

    // Starts from empty superclass state, with all three ints left at 0.
    constructor() : super(AbsSavedState.EMPTY_STATE)

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        // The base state goes first so the Parcel constructor's super call reads it back before
        // the ints.
        super.writeToParcel(dest, flags)
        dest.writeInt(this.minValue)
        dest.writeInt(this.maxValue)
        dest.writeInt(this.value)
    }

    companion object
    {
        @JvmField
        val CREATOR: Parcelable.Creator<NumberPickerSavedState> = object : Parcelable.Creator<NumberPickerSavedState> {
            override fun createFromParcel(source: Parcel) = NumberPickerSavedState(source)
            override fun newArray(size: Int) = arrayOfNulls<NumberPickerSavedState>(size)
        }
    }
}
