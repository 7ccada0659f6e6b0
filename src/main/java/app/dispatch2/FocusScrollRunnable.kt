/*
 * Wraps a deferred action that takes a single int value, with kind choosing what the value means
 * and what target must be. Depending on kind, the value is an audio focus change code, a renderer
 * index, a request key, a scroll position, or a tab and page index. The longest branch fakes a
 * begin-drag, update and end-drag on a ViewPager2 before selecting the tab and page at value. Each
 * branch casts target to its own class, so kind and target must be paired when the runnable is
 * built. Any kind not matched calls select(value) on an IndexSelector.
 */
package app.dispatch2

import android.os.SystemClock
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.sidesheet.SideSheetBehavior

import io.didomi.sdk.C8
import io.didomi.sdk.J6_2
import io.didomi.sdk.M6_2
import io.didomi.sdk.e8_2
import io.didomi.sdk.u7_2

import analytics.EventInvocation
import diagnostics.LogHelper
import pager.TabbedPagerFragment
import scrolling.ListScroller
import selection.IndexSelector
import session.BrowserConnection

// Runs a deferred action, chosen by [kind], that takes an int [value].
class FocusScrollRunnable(
    val value: Int,
    val kind: Int,
    val target: Any
) : Runnable {

    /**
     * Fixes kind to 1 with owner as the target, so run() sends the analytics event for renderer
     * index value; flag is not used.
     */
    constructor(owner: Owner, value: Int, flag: Boolean) : this(value, 1, owner)

    override fun run() {
        when (kind) {
            0 -> {
                val controller = (target as FocusChangeListener).controller
                // value is an audio focus change code
                when (value) {
                    -3, -2 -> {
                        // Code -2 always pauses through the player listener and sets state 3. Code
                        // -3 does the same only when the audio attributes have content type 1, and
                        // otherwise just sets state 4; for example, -3 with no attributes goes to
                        // state 4.
                        if (value == -2 || controller.audioAttributes != null && controller.audioAttributes!!.contentType == 1) {
                            val listener = controller.playerListener
                            if (listener != null) {
                                listener.player.updatePlayWhenReady(0, 1, listener.player.getPlayWhenReady())
                            }
                            controller.setState(3)
                        } else {
                            controller.setState(4)
                        }
                    }
                    -1 -> {
                        // On code -1 the player is told first, then focus is given up and the
                        // state is set to 1.
                        val listener = controller.playerListener
                        if (listener != null) {
                            listener.player.updatePlayWhenReady(-1, 2, listener.player.getPlayWhenReady())
                        }
                        controller.abandonFocus()
                        controller.setState(1)
                    }
                    1 -> {
                        // On gain the state is set before the player is notified, the reverse of
                        // the order in the loss branches.
                        controller.setState(2)
                        val listener = controller.playerListener
                        if (listener != null) {
                            listener.player.updatePlayWhenReady(1, 1, listener.player.getPlayWhenReady())
                        }
                    }
                    else -> {
                        // Unknown codes are only logged; the state and the player are left as they
                        // are.
                        LogHelper.logTagged(value, "Unknown focus change type: ", "AudioFocusManager")
                    }
                }
            }

            1 -> {
                val owner = target as Owner
                val dispatcher = owner.analytics
                // value indexes rendererHolders directly, so an out-of-range value throws before
                // any event is sent.
                val state = owner.rendererHolders[value].state
                val invocation = EventInvocation(0)
                dispatcher.sendEvent(dispatcher.readingEventTime(), 1033, invocation)
            }

            2 -> {
                val connection = target as BrowserConnection
                connection.pendingRequests.remove(value)
            }

            3 -> {
                val internal = target as SideSheetBehavior<*>
                val view = internal.p.get()
                // Acts only when get() returns a view; otherwise nothing happens.
                if (view != null) {
                    internal.z(view, value, false)
                }
            }

            4 -> {
                val scroller = target as ListScroller
                // Both calls are skipped when recyclerView is null, and value is used as the
                // adapter position to scroll to.
                scroller.recyclerView?.startNestedScroll(2, 1)
                scroller.recyclerView?.smoothScrollToPosition(value)
            }

            5 -> {
                C8.f.b(target as C8, value)
            }

            6 -> {
                J6_2.b.b(target as J6_2, value)
            }

            7 -> {
                M6_2.e.b(target as M6_2, value)
            }

            8 -> {
                e8_2.d.b(target as e8_2, value)
            }

            9 -> {
                u7_2.f.b(target as u7_2, value)
            }

            10 -> {
                // Fake-drags the pager, then selects the tab and page at value
                val fragment = target as TabbedPagerFragment
                val viewPager2 = fragment.binding!!.viewPager as ViewPager2
                val fakeDrag = viewPager2.n
                val scrollEvents = fakeDrag.scrollEvents
                // Begin-drag step, skipped when scrollState is already 1: resets both distances,
                // records the start time, prepares the velocity tracker and feeds it a down event
                // at the start time.
                if (scrollEvents.scrollState != 1) {
                    fakeDrag.draggedDistance = 0
                    fakeDrag.requestedDistance = 0f
                    fakeDrag.dragStartTime = SystemClock.uptimeMillis()
                    var velocityTracker = fakeDrag.velocityTracker
                    if (velocityTracker == null) {
                        // The tracker and the maximum fling velocity are set up on the first drag
                        // only. Later drags reuse the tracker after clear().
                        velocityTracker = VelocityTracker.obtain()
                        fakeDrag.velocityTracker = velocityTracker
                        fakeDrag.maxVelocity = ViewConfiguration.get(fakeDrag.pager.context).scaledMaximumFlingVelocity
                    } else {
                        velocityTracker.clear()
                    }
                    scrollEvents.adapterState = 4
                    scrollEvents.beginDrag(true)
                    if (scrollEvents.scrollState != 0) {
                        // A scroll already in progress is stopped so that the fake drag starts
                        // from rest.
                        fakeDrag.recycler.stopScroll()
                    }
                    val startTime = fakeDrag.dragStartTime
                    val event = MotionEvent.obtain(startTime, startTime, 0, 0f, 0f, 0)
                    fakeDrag.velocityTracker.addMovement(event)
                    event.recycle()
                }
                val dragUpdate = viewPager2.n
                if (dragUpdate.scrollEvents.fakeDragging) {
                    val requested = dragUpdate.requestedDistance
                    dragUpdate.requestedDistance = requested - 0f
                    // round is the requested distance minus the distance already dragged. After
                    // the reset above both are 0, so round is 0, scrollBy moves 0 px and the move
                    // event records position 0.
                    val round = Math.round(dragUpdate.requestedDistance - dragUpdate.draggedDistance)
                    dragUpdate.draggedDistance += round
                    val uptimeMillis = SystemClock.uptimeMillis()
                    // Orientation 0 is treated as horizontal: the delta goes to x and y stays 0,
                    // and the reverse holds otherwise.
                    val isHorizontal = dragUpdate.pager.orientation == 0
                    val dX = if (isHorizontal) round else 0
                    val dY = if (isHorizontal) 0 else round
                    val motionX = if (isHorizontal) dragUpdate.requestedDistance else 0f
                    val motionY = if (!isHorizontal) dragUpdate.requestedDistance else 0f
                    dragUpdate.recycler.scrollBy(dX, dY)
                    val event = MotionEvent.obtain(dragUpdate.dragStartTime, uptimeMillis, 2, motionX, motionY, 0)
                    dragUpdate.velocityTracker.addMovement(event)
                    event.recycle()
                }
                val dragEnd = viewPager2.n
                val endEvents = dragEnd.scrollEvents
                // End step: stops fake dragging. If the pager rests exactly on a page (offsetPx
                // 0), it reports a selection only when that page differs from the start page, then
                // goes idle and resets. Otherwise it reports state 2.
                if (endEvents.fakeDragging) {
                    if (endEvents.scrollState != 1 || endEvents.fakeDragging) {
                        endEvents.fakeDragging = false
                        endEvents.updateScrollValues()
                        val scrollValues = endEvents.scrollValues
                        if (scrollValues.offsetPx == 0) {
                            val position = scrollValues.position
                            if (position != endEvents.dragStartPosition) {
                                endEvents.dispatchSelected(position)
                            }
                            endEvents.dispatchStateChanged(0)
                            endEvents.resetState()
                        } else {
                            endEvents.dispatchStateChanged(2)
                        }
                    }
                    val tracker = dragEnd.velocityTracker
                    // Velocity is measured in pixels per 1000 ms and capped at maxVelocity. If
                    // fling returns false, a smooth scroll by the two computed distances is
                    // issued, but only when at least one of them is non-zero.
                    tracker.computeCurrentVelocity(1000, dragEnd.maxVelocity.toFloat())
                    val xVelocity = tracker.xVelocity.toInt()
                    val yVelocity = tracker.yVelocity.toInt()
                    if (!dragEnd.recycler.fling(xVelocity, yVelocity)) {
                        val pager = dragEnd.pager
                        val view = pager.k.d(pager.g)
                        if (view != null) {
                            val distances = pager.k.b(pager.g, view)
                            val dx = distances[0]
                            if (dx != 0 || distances[1] != 0) {
                                pager.j.smoothScrollBy(dx, distances[1])
                            }
                        }
                    }
                }
                // A tab found at value must have a parent, or an IllegalArgumentException is
                // thrown; a null tab skips tab selection, but the page at value is still set
                // below.
                val tab = fragment.tabLayout.g(value)
                if (tab != null) {
                    val parent = tab.parent
                    if (parent == null) {
                        throw IllegalArgumentException("Tab not attached to a TabLayout")
                    }
                    parent.k(tab, true)
                }
                viewPager2.c(value, false)
            }

            else -> {
                (target as IndexSelector).select(value)
            }
        }
    }
}
