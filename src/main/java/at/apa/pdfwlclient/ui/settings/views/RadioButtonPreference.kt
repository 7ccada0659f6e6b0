package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import androidx.preference.CheckBoxPreference
import at.apa.pdfwlclient.R

/**
 * View for radio buttons
 */
class RadioButtonPreference : CheckBoxPreference {

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    // The given style is not used; the plain preference style is applied instead.
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
        super(context, attrs, R.attr.preferenceStyle)

    init {
        layoutResource = R.layout.preference_radio
    }

    override fun onClick() {
        // Tapping an already checked button does nothing, so it can't be unchecked by a second
        // tap, as with a radio button.
        if (isChecked) {
            return
        }
        super.onClick()
    }
}
