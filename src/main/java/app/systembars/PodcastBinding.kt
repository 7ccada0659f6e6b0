/*
 * Adds a coloured strip behind the status bar and sizes it from window insets. The constructor
 * must run before applyInsets, because applyInsets edits the layout params the constructor
 * attached.
 */
package app.systembars

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Paints the status bar of an edge-to-edge window in [color]: a view at the top of the window's decor view,
 * as tall as the status bar inset that [applyInsets] is given. The status bar icons are dark on a light colour
 * and light on a dark one.
 */
class PodcastBinding(decorView: View, private val color: Int) {

    private val statusBarView = View(decorView.context)

    /**
     * The strip is added with height 0 and stays invisible until applyInsets resizes it.
     */
    init {
        statusBarView.setBackgroundColor(color)
        (decorView as ViewGroup).addView(
            statusBarView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.TOP)
        )
        // Luminance runs from 0 to 1; white at 1.0 is above 0.5 and asks for dark icons. Without
        // an insets controller the icons are left as they are.
        ViewCompat.getWindowInsetsController(decorView)?.isAppearanceLightStatusBars =
            ColorUtils.calculateLuminance(color) > 0.5
    }

    fun applyInsets(insets: WindowInsetsCompat) {
        val params = statusBarView.layoutParams
        params.height = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        // Assigning layoutParams back requests a new layout; changing only the height on the
        // existing object would not.
        statusBarView.layoutParams = params
    }
}
