package app.systembars

import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * The system bar styler of a BaseActivity (made by BaseActivity.applyStatusBarStyle, told of every
 * insets change by its insets listener, CallbackAdapter): it keeps the status bar icons in the
 * shade of iconColor. The bar draws its icons only dark or light, so a dark iconColor asks for
 * dark icons (a light status bar appearance) and a light one for light icons; it is applied again
 * on each insets change, as the window may have reset it.
 */
class PodcastBinding(private val decorView: View, private val iconColor: Int) {

    fun applyInsets(insets: WindowInsetsCompat) {
        val controller = ViewCompat.getWindowInsetsController(decorView) ?: return
        controller.isAppearanceLightStatusBars = ColorUtils.calculateLuminance(iconColor) < 0.5
    }
}
