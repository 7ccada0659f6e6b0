package at.apa.pdfwlclient.ui.main.newsticker

import android.widget.TextView

import androidx.core.content.ContextCompat

import at.apa.pdfwlclient.R

import com.google.android.material.tabs.TabLayout

/**
 * The news ticker's channel tabs: the selected tab's title takes the selected colour, the others
 * the normal one (only custom views that are TextViews).
 */
class TabColorListener internal constructor() : TabLayout.OnTabSelectedListener {
    
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            val view = it.customView
            // Only colours a custom view that is itself a TextView; other custom views are left
            // unchanged.
            if (view is TextView) {
                view.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.toolbar_tab_text_selected,
                    ),
                )
            }
        }
    }
    
    /**
     * Restores the normal colour so only the selected tab keeps the highlight.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let {
            val view = it.customView
            if (view is TextView) {
                view.setTextColor(
                    ContextCompat.getColor(
                        view.context,
                        R.color.toolbar_tab_text,
                    ),
                )
            }
        }
    }
    
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
