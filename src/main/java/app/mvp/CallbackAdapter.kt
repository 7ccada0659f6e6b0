/*
 * Fits the activity's views around the system bars each time insets are dispatched. The status bar
 * height is read from the decor view, and each optional view is then moved below it: the receiving
 * view gets side and bottom padding, the toolbar and status bar space get top padding, and the
 * root layout gets a top margin. The four untyped values are cast on every call, so owner must be
 * a BaseActivity and the rest a Toolbar or View, or null.
 */
package app.mvp

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.util.setTopBottomMargins
import at.apa.pdfwlclient.R
import timber.log.Timber

/**
 * The window insets listener of BaseActivity.applyStatusBarStyle: owner is the activity, subject
 * the toolbar, target the root layout and extra the status bar space (each but owner optional).
 */
class CallbackAdapter(
    val owner: Any?,
    val subject: Any?,
    val target: Any?,
    val extra: Any?,
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val activity = owner as BaseActivity
        val toolbar = subject as Toolbar?
        val rootLayout = target as View?
        val statusBarSpace = extra as View?

        val statusBarHeight =
            activity.window.decorView.rootWindowInsets
                .getInsets(WindowInsets.Type.statusBars()).top    // size in pixels

        // The type mask 647 picks which insets are summed here. Their left, right and bottom
        // become this view's padding, while the top is handled by the toolbar, the margin and the
        // status bar space below.
        val insets = windowInsets.getInsets(647)

        Timber.d("UI (${activity.javaClass.simpleName}) -> setOnApplyWindowInsetsListener statusBarHeight: $statusBarHeight, insets: $insets")

        // apply the insets as padding, leaving the top out
        v.setPadding(insets.left, 0, insets.right, insets.bottom)

        toolbar?.let {
            it.setPadding(0, statusBarHeight, 0, 0)
        }

        rootLayout?.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams

            // reset margin
            val toolbarPadding = toolbar?.let { activity.viewUtil.getActionBarSize() } ?: 0
            // With a toolbar, the margin clears both bars: a 63 px status bar and a 147 px action
            // bar size give 210. Without a toolbar the margin is just 63.
            layoutParams.topMargin = statusBarHeight + toolbarPadding
            Timber.d("UI (${activity.javaClass.simpleName}) -> setOnApplyWindowInsetsListener topMargin rootLayout=${layoutParams.topMargin} (includes toolbarPadding: $toolbarPadding)")
            // Assigning the params back makes the view request a layout with the new margin.
            it.layoutParams = layoutParams
        }

        statusBarSpace?.let {
            it.setPadding(0, statusBarHeight, 0, 0)
        }

        val actionBarContextView =
            activity.window.decorView.findViewById<ActionBarContextView>(R.id.action_mode_bar)
        if (actionBarContextView != null) {
            Timber.d("UI (${activity.javaClass.simpleName}) -> actionBarContextView: $actionBarContextView is present!")
            actionBarContextView.setTopBottomMargins(statusBarHeight.toFloat())
        }

        // inform system bar styler
        val systemBarStyler = activity.systemBarStyler
        systemBarStyler?.applyInsets(windowInsets)

        // Returning CONSUMED keeps these insets from reaching child views, so they add no inset
        // padding of their own.
        return WindowInsetsCompat.CONSUMED
    }
}
