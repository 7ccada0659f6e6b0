/*
 * A dialog preference that holds an integer, with bounds read from the "min" and "max" XML
 * attributes. It sets the dialog layout, title and OK text, and hides the dialog icon. The
 * starting value comes from onSetInitialValue, using either the persisted int or the XML default.
 * The bounds and the value are carried through a separate saved-state object when the view is
 * recreated.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcelable
import android.util.AttributeSet
import androidx.preference.DialogPreference
import at.apa.pdfwlclient.R
import ui.settings.dialogs.NumberPickerSavedState as SavedState

/**
 * A [DialogPreference] to represent a [NumberPicker] in the preference UI.
 */
class NumberPickerDialogPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DialogPreference(context, attrs) {

    var value: Int = 0
    var minValue: Int
    var maxValue: Int

    init {
        // Attributes are looked up with a null namespace, and missing ones give 0. With min=1 and
        // max=30, value 0 becomes max(0,1)=1 and then min(1,30)=1. With neither attribute set,
        // both bounds and the value are 0.
        minValue = attrs?.getAttributeIntValue(null, "min", 0) ?: 0
        value = Math.max(value, minValue)
        maxValue = attrs?.getAttributeIntValue(null, "max", 0) ?: 0
        value = Math.min(value, maxValue)

        dialogLayoutResource = R.layout.preference_dialog
        dialogTitle = context.getString(R.string.pref_dialog_title_automatic_deletion)
        positiveButtonText = context.getString(R.string.str_dialog_okay)
        dialogIcon = null
    }

    public override fun onGetDefaultValue(a: TypedArray, index: Int): Any? {
        // Reads the XML default as an int, falling back to 0.
        return a.getInt(index, 0)
    }

    public override fun onRestoreInstanceState(state: Parcelable?) {
        // Any other state type, including null, goes to the superclass unchanged.
        if (state?.javaClass != SavedState::class.java) {
            super.onRestoreInstanceState(state)
            return
        }

        val myState = state as SavedState?
        this.minValue = myState!!.minValue
        this.value = Math.max(value, minValue)
        this.maxValue = myState.maxValue
        this.value = Math.min(value, maxValue)
        this.value = myState.value
        super.onRestoreInstanceState(myState.superState)
    }

    public override fun onSaveInstanceState(): Parcelable? {
        super.onSaveInstanceState()
        val myState = SavedState()
        myState.minValue = minValue
        myState.maxValue = maxValue
        myState.value = value
        return myState
    }

    public override fun onSetInitialValue(restoreValue: Boolean, defaultValue: Any?) {
        value = if (restoreValue) {
            // The 0 fallback applies when nothing has been persisted yet. A value set here is not
            // clamped to the bounds.
            getPersistedInt(0)
        } else {
            defaultValue as Int
        }
    }

}
