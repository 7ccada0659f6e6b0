/*
 * A plain preference whose only change is its title color, applied on each bind. The one- and
 * two-argument constructors chain down to the three-argument one and default to the standard
 * preference style.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import at.apa.pdfwlclient.R

/** Custom preference. A customized [Preference] that allows to change the title color.
 */
class CustomPreference : Preference {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.preferenceStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // If the bound layout has no view with the platform title id, this cast throws.
        val titleView = holder.findViewById(android.R.id.title) as TextView
        titleView.setTextColor(context.getColor(R.color.colorPreferenceTitle))
    }

}
