/*
 * Holds the podcast widget's content views as one ViewBinding, built by hand from views already
 * looked up, with no lookup or check of its own.
 */
package ui

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2
import at.apa.pdfwlclient.views.DotsIndicatorView

/**
 * The content part of the podcast widget's binding (widget_view_podcast's widgetLayout), which
 * WidgetViewPodcast builds from the views it looks up: the pager of podcasts, the loading
 * indicator, the logo, the text shown without a logo and the page dots. [variant] says which
 * layout (11, the podcast widget's).
 */
class DialogFragmentComponent(
    private val root: ConstraintLayout,
    val viewPager: AutoScrollViewPager2,
    val progress: ProgressBar,
    val logoView: ImageView,
    val placeholderText: TextView,
    val dotsIndicator: DotsIndicatorView,
    val variant: Int,
) : ViewBinding {
    /**
     * root is private, so the ConstraintLayout is reached only through getRoot, as ViewBinding
     * requires.
     */
    override fun getRoot() = root
}
