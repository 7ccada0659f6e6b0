/*
 * Relays view hierarchy changes according to the constructor used. In mode 0, each addition and
 * removal is passed on to the CoordinatorLayout's q when q is non-null, and removals call p(2) on
 * the layout first. In mode 1, removals do nothing. An added SplashScreenView clears the hierarchy
 * listener of the activity's decor view, which stops this instance only if it was the listener
 * installed there.
 */
package app.splash2

import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.window.SplashScreenView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.splashscreen.SplashHandler
import at.apa.pdfwlclient.ui.splash.SplashActivity

/**
 * Hierarchy listener with two modes: mode 0 forwards child changes of a [CoordinatorLayout]
 * to the layout's own listener, mode 1 waits for the system splash screen view of a
 * [SplashActivity] and then detaches itself from the decor view.
 */
class SplashHierarchyListener2 : ViewGroup.OnHierarchyChangeListener {
    /**
     * Set once by whichever constructor is used. Mode 0 casts owner to CoordinatorLayout and mode
     * 1 casts it to SplashActivity.
     */
    @JvmField
    val mode: Int

    @JvmField
    val owner: KeyEvent.Callback

    constructor(splashHandler: SplashHandler, activity: SplashActivity) {
        mode = 1
        owner = activity
    }

    constructor(coordinatorLayout: CoordinatorLayout) {
        mode = 0
        owner = coordinatorLayout
    }

    private fun onChildChanged(parent: View?, child: View?) {}

    override fun onChildViewAdded(parent: View?, child: View?) {
        when (mode) {
            0 -> {
                val listener = (owner as CoordinatorLayout).q
                listener?.onChildViewAdded(parent, child)
            }
            else -> {
                // Any child other than a SplashScreenView leaves the listener installed and
                // changes nothing.
                if (child is SplashScreenView) {
                    val insets = WindowInsets.Builder().build()
                    val outStableInsets = Rect(
                        Int.MIN_VALUE,  // left
                        Int.MIN_VALUE,  // top
                        Int.MAX_VALUE,  // right
                        Int.MAX_VALUE // bottom
                    )
                    if (insets === child.getRootView().computeSystemWindowInsets(insets, outStableInsets)) {
                        outStableInsets.isEmpty
                    }
                    ((owner as SplashActivity).window.decorView as ViewGroup).setOnHierarchyChangeListener(null)
                }
            }
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        when (mode) {
            0 -> {
                val coordinatorLayout = owner as CoordinatorLayout
                coordinatorLayout.p(2)
                val listener = coordinatorLayout.q
                listener?.onChildViewRemoved(parent, child)
            }
            else -> {}
        }
    }
}
