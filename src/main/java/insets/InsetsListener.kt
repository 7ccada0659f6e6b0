/*
 * Splits the system bar insets among the root, the toolbar and the bottom view, then passes them
 * to the status bar helper.
 */
package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.ui3.BaseActivity

/**
 * The window insets listener of app/ui3's BaseActivity.setupSystemBars: the toolbar is padded by
 * the status bar, the bottom view by the navigation bar, and the activity's status bar helper
 * sizes its bar.
 */
class InsetsListener(
    private val activity: BaseActivity,
    private val toolbar: View,
    private val bottomView: View,
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // The root takes only the side insets; its top and bottom padding are zero because the
        // toolbar and bottom view take those.
        v.setPadding(bars.left, 0, bars.right, 0)
        toolbar.setPadding(toolbar.paddingLeft, bars.top, toolbar.paddingRight, toolbar.paddingBottom)
        bottomView.setPadding(bottomView.paddingLeft, bottomView.paddingTop, bottomView.paddingRight, bars.bottom)
        activity.statusBarHelper.applyInsets(insets)
        // CONSUMED stops the insets reaching child views, so none pads a second time.
        return WindowInsetsCompat.CONSUMED
    }
}
