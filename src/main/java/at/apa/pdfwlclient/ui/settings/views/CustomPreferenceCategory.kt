/*
 * A category header that behaves like the stock category but recolors its title with the header
 * color on every bind.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import at.apa.pdfwlclient.R

/**
 * Custom preferences category style
 */
class CustomPreferenceCategory @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.preferenceCategoryStyle ) : PreferenceCategory(context, attrs, defStyleAttr) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The color is reapplied on each bind, so it also holds when a row view is reused.
        val titleView = holder.findViewById(android.R.id.title) as TextView
        titleView.setTextColor(context.getColor(R.color.colorPreferenceHeader))
    }
}
