package app.mvp

import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.CancellationSignal
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.f_2
import androidx.fragment.app.k_2
import androidx.fragment.app.y0_2
import at.apa.pdfwlclient.R
import callbacks.CallbackListener
import dashboard.DashboardCommand
import dashboard.DashboardController
import dashboard.DashboardCriteriaSerializer
import dashboard.DashboardIssueRequest
import futures.BaseResultFuture
import futures.DirectExecutor
import helpers.applyTopInset
import helpers.logDetail
import timber.log.Timber
import tasks.SpeakTask

/**
 * One adapter serves four callback interfaces; each override casts the four untyped slots to the
 * types it expects, so an instance only works for the interface whose slot order it was built
 * with.
 */
class CallbackAdapter(
    val owner: Any?,
    val subject: Any?,
    val target: Any?,
    val extra: Any?,
) : OnApplyWindowInsetsListener, DashboardIssueRequest, CallbackListener, CancellationSignal.OnCancelListener {

    /**
     * Reorders the arguments so onCancel finds the controller in owner, the animation info in
     * subject, the view in target and the operation in extra.
     */
    constructor(
        view: View,
        animationInfo: f_2,
        controller: k_2,
        operation: y0_2
    ) :
            this(controller, animationInfo, view, operation)

    override fun onCancel() {
        val view = target as View
        val controller = owner as k_2
        val animationInfo = subject as f_2
        val operation = extra as y0_2
        // The view transition is ended after the animation is cleared, and only then is the
        // animation info notified.
        view.clearAnimation()
        controller.a.endViewTransition(view)
        animationInfo.a()
        // Level 2 is the verbose level, which matches the Log.v call.
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animation from operation $operation has been cancelled.")
        }
    }

    override fun execute(request: DashboardController) {
        val session = owner as DashboardCriteriaSerializer
        val command = subject as DashboardCommand
        // A null args bundle is replaced with Bundle.EMPTY, and a null receiver means no result is
        // delivered.
        val args = target as Bundle?
        val resultReceiver = extra as ResultReceiver?
        val future = session.handler.handleCommand(request, command, args ?: Bundle.EMPTY)
        // The listener runs on the direct executor, so it runs on whichever thread completes the
        // future.
        resultReceiver?.let {
            (future as BaseResultFuture).addListener(
                SpeakTask(12, future, it),
                DirectExecutor.INSTANCE
            )
        }
    }

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Only owner must be non-null here; the toolbar, root layout and status bar space are each
        // skipped when absent.
        val activity = owner as BaseActivity
        val toolbar = subject as Toolbar?
        val rootLayout = target as View?
        val statusBarSpace = extra as View?

        val statusBarHeight =
            activity.window.decorView.rootWindowInsets
                .getInsets(WindowInsets.Type.statusBars()).top    // size in pixels

        // The inset types are passed as a raw bit mask, and the top inset from it is never
        // applied.
        val insets = windowInsets.getInsets(647)

        Timber.d("UI (${activity.javaClass.simpleName}) -> setOnApplyWindowInsetsListener statusBarHeight: $statusBarHeight, insets: $insets")

        // apply the insets as padding, leaving the top out
        v.setPadding(insets.left, 0, insets.right, insets.bottom)

        // The toolbar is padded by the status bar height, so its content sits below the status
        // bar.
        toolbar?.let {
            it.setPadding(0, statusBarHeight, 0, 0)
        }

        rootLayout?.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams

            // reset margin
            val toolbarPadding = toolbar?.let { activity.getViewUtil().getToolbarHeight() } ?: 0
            // For example, with a 63 px status bar and a 168 px toolbar, the top margin is 231 px.
            // Without a toolbar it is the status bar height alone.
            layoutParams.topMargin = statusBarHeight + toolbarPadding
            Timber.d("UI (${activity.javaClass.simpleName}) -> setOnApplyWindowInsetsListener topMargin rootLayout=${layoutParams.topMargin} (includes toolbarPadding: $toolbarPadding)")
            // Reassigning layoutParams is what makes the view lay out again with the new margin.
            it.layoutParams = layoutParams
        }

        statusBarSpace?.let {
            it.setPadding(0, statusBarHeight, 0, 0)
        }

        val actionBarContextView =
            activity.window.decorView.findViewById<ActionBarContextView>(R.id.action_mode_bar)
        if (actionBarContextView != null) {
            Timber.d("UI (${activity.javaClass.simpleName}) -> actionBarContextView: $actionBarContextView is present!")
            // The action mode bar overlays the toolbar, so it gets the same top offset.
            actionBarContextView.applyTopInset(statusBarHeight.toFloat())
        }

        // inform system bar styler
        val systemBarStyler = activity.systemBarStyler
        systemBarStyler?.applyInsets(windowInsets)

        // The insets are returned as consumed, so child views receive no further insets from this
        // dispatch.
        return WindowInsetsCompat.CONSUMED
    }
}
