/*
 * Binds a NumberPicker in the dialog view to a NumberPickerDialogPreference. w finds the picker
 * and copies min, max and value from the object returned by v(), when it is that preference type.
 * It also recolours the divider white by reflection. x later writes the picked value back. The
 * picker field links the two calls, so x does nothing unless w found a picker.
 */
package ui.settings.dialogs

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.NumberPicker
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.settings.views.NumberPickerDialogPreference
import N3.q_2
import timber.log.Timber

class NumberPickerDialog  : q_2()
{
    var picker: NumberPicker? = null

    override fun w(view: View)
    {
        super.w(view)
        // as? gives null when the view is missing or is not a NumberPicker, which leads to the
        // error log below.
        picker = view.findViewById<View>(R.id.number_picker) as? NumberPicker
        picker?.let {
            val preference = v()
            if (preference is NumberPickerDialogPreference)
            {
                // Bounds are set before value because NumberPicker clamps a new value into the
                // current range.
                it.minValue = preference.minValue
                it.maxValue = preference.maxValue
                it.value = preference.value
            }
            val dividerColor = view.context.getColor(R.color.white)
            val pickerFields = NumberPicker::class.java.declaredFields
            // Recolour the selection divider through its private field
            for (pf in pickerFields)
            {
                if (pf.name == "mSelectionDivider")
                {
                    // The field is private, so access must be granted before set.
                    pf.isAccessible = true
                    try
                    {
                        pf.set(it, ColorDrawable(dividerColor))
                        // Only one field can match, so success stops the loop, and each catch
                        // below also stops after printing.
                        break
                    }
                    catch (e: IllegalArgumentException)
                    {
                        e.printStackTrace()
                        break
                    }
                    catch (e: Resources.NotFoundException)
                    {
                        e.printStackTrace()
                        break
                    }
                    catch (e: IllegalAccessException)
                    {
                        e.printStackTrace()
                        break
                    }

                }
            }

        } ?: Timber.e("NumberPickerDialogFragment -> onBindDialogView numberPickerView is null")
    }

    override fun x(positiveResult: Boolean)
    {
        // A cancelled dialog or a missing picker leaves the preference unchanged.
        if (picker != null && positiveResult)
        {
            picker?.let {
                val value = it.value
                val preference = v()
                if (preference is NumberPickerDialogPreference)
                {
                    // A value failing isValidValue is dropped without notice.
                    if (preference.isValidValue(value))
                    {
                        preference.value = value
                    }
                }
            }
        }
    }
}
