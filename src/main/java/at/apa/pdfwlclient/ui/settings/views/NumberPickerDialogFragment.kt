/*
 * Shows a NumberPicker inside a preference dialog and writes the chosen number back to a
 * NumberPickerDialogPreference. newInstance stores the preference key in the arguments under
 * "key". onBindDialogView copies the preference's bounds and current value into the picker and
 * tints its divider. onDialogClosed commits the picker's value only when the dialog was confirmed.
 * The picker reference is kept in a field so the close handler can read the state the bind step
 * set up.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceDialogFragmentCompat
import at.apa.pdfwlclient.whitelabel.R
import timber.log.Timber

/**
 * A simple dialog which enables to choose from a given numberPicker (min-max) (see [NumberPickerDialogPreference])
 */
class NumberPickerDialogFragment : PreferenceDialogFragmentCompat() {

    private var numberPicker: NumberPicker? = null

    private fun setDividerColor(picker: NumberPicker, color: Int) {
        // Uses reflection to find NumberPicker's private divider field by name; if no field has
        // that name, the picker keeps its default divider.
        for (field in NumberPicker::class.java.declaredFields) {
            if (field.name == "mSelectionDivider") {
                field.isAccessible = true
                try {
                    field.set(picker, ColorDrawable(color))
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }

                // Stops after the first match, even when setting the field threw.
                break
            }
        }
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        numberPicker = view.findViewById<View>(R.id.number_picker) as? NumberPicker

        numberPicker?.let {
            val preference = preference
            if (preference is NumberPickerDialogPreference) {
                it.minValue = preference.minValue
                it.maxValue = preference.maxValue
                // The bounds are set before the value, so the value is checked against the
                // preference's range.
                it.value = preference.value
            }

            setDividerColor(it, ContextCompat.getColor(view.context, R.color.dialog_accent))

        } ?: Timber.d("NumberPickerDialogFragment -> onBindDialogView numberPickerView is null")
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        numberPicker?.let {
            if (!positiveResult) {
                return
            }

            val newValue = it.value
            val preference = preference
            if (preference is NumberPickerDialogPreference) {
                // The value is stored only if the change listener accepts it; a rejected value
                // leaves the preference unchanged.
                if (preference.callChangeListener(newValue)) {
                    preference.value = newValue
                }
            }
        }
    }

    companion object {

        /**
         * Creates the dialog for the preference with the given key
         */
        fun newInstance(key: String): NumberPickerDialogFragment {
            val fragment = NumberPickerDialogFragment()
            val args = Bundle(1)
            args.putString("key", key)
            fragment.arguments = args
            return fragment
        }
    }
}
