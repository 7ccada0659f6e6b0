package livecontent

import android.widget.TextView
import androidx.core.content.ContextCompat
import at.apa.pdfwlclient.R
import com.google.android.material.tabs.TabLayout

/**
 * The channel tabs' listener of the live content (kind 0) and news ticker (kind 1) tabs: both
 * colour the selected tab's title and restore the others'. Only custom views that are TextViews are
 * recoloured.
 */
class LiveContentTabListener(private val kind: Int) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        (tab?.customView as? TextView)?.let { it.setTextColor(ContextCompat.getColor(it.context, R.color.toolbar_tab_text_selected)) }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        (tab?.customView as? TextView)?.let { it.setTextColor(ContextCompat.getColor(it.context, R.color.toolbar_tab_text)) }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
