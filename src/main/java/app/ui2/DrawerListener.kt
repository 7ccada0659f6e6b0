/*
 * Handles drawer open and close events for a NavigationView held as target, acting only when kind
 * is 0 and the event's drawer is that view. Opening posts a DispatchRunnable onto the drawer;
 * closing notifies the holder's callback and may reset q.
 */
package app.ui2

import android.view.KeyEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.dispatch2.DispatchRunnable
import app.navigation.ViewCallback
import com.google.android.material.navigation.NavigationView

/**
 * The kind value decides what target must be: 0 needs a NavigationView (MainActivity's branch is
 * MainDrawerListener). A mismatch fails with a ClassCastException on the first drawer event.
 */
class DrawerListener(@JvmField val target: KeyEvent.Callback, @JvmField val kind: Int) :
    DrawerLayout.DrawerListener {
    override fun onDrawerOpened(drawerView: View) {
        when (kind) {
            0 -> {
                val nv = target as NavigationView
                // Identity check: events for other drawers in the same layout are ignored, and v
                // must be non-null here or !! throws.
                if (drawerView === nv) {
                    drawerView.post(DispatchRunnable(20, nv.v!!))
                }
            }
        }
    }

    override fun onDrawerClosed(drawerView: View) {
        when (kind) {
            0 -> {
                val navView = target as NavigationView
                if (drawerView === navView) {
                    val holder = navView.v!!
                    val callback = holder.b as ViewCallback?
                    if (callback != null) {
                        callback.onViewClosed(holder.d as View?)
                    }
                    // The reset runs only while q is nonzero, so a second close in a row skips the
                    // call to i.
                    if (navView.r) {
                        if (navView.q != 0) {
                            navView.q = 0
                            navView.i(navView.width, navView.height)
                        }
                    }
                }
            }
        }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
    override fun onDrawerStateChanged(newState: Int) {}
}
