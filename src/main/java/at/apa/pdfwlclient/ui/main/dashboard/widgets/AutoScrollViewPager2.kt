/*
 * Wraps a ViewPager2 in a frame and drives automatic page steps with a main-thread Handler.
 * postAutoScroll clears any pending work and posts an AutoScrollStep after autoScrollDelay. A
 * touch down cancels the pending step and a release posts a new one. Hiding the view cancels the
 * step, and showing it posts one again depending on the paused flag. The page-change callback is
 * registered in init and on attach, and removed on detach.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import timber.log.Timber

class AutoScrollViewPager2(context: Context, attr: AttributeSet) : FrameLayout(context, attr) {

    /**
     * The inner pager gets the same attributes as this frame.
     */
    val pager: ViewPager2
    private val handler: Handler

    private val pageChangeCallback: AutoScrollPageChangeCallback
    var paused = false

    var autoScrollEnabled = false
    /**
     * In milliseconds; with the default, a step is posted 2000 ms after postAutoScroll.
     */
    var autoScrollDelay = 2000L

    /**
     * Stop when Finger Touch Screen
     */
    var stopWhenTouch = true

    init {
        pager = ViewPager2(context, attr)

        handler = Handler(Looper.getMainLooper())
        pageChangeCallback = AutoScrollPageChangeCallback(this)

        // Unregistering before registering keeps the callback in the pager at most once, since
        // both init and onAttachedToWindow register it.
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
        pager.registerOnPageChangeCallback(pageChangeCallback)
        pager.offscreenPageLimit = 2

        addView(pager)
    }

    fun postAutoScroll() {

        // Removing all callbacks first leaves at most one step pending, however often this is
        // called; paused stays true while a step waits.
        handler.removeCallbacksAndMessages(null)

        paused = true
        handler.postDelayed(AutoScrollStep(this), autoScrollDelay)

    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {

        // Touch handling changes nothing unless autoScrollEnabled and stopWhenTouch are both true.
        if (!autoScrollEnabled) {
            return super.dispatchTouchEvent(event)
        }

        // When the user stops touching the screen,
        // trigger our runnable to auto scroll again after autoScrollDelay
        if (!stopWhenTouch) {
            return super.dispatchTouchEvent(event)
        }

        // A null event matches no branch and goes straight to the superclass.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                handler.removeCallbacksAndMessages(null)
                paused = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                // User is no longer touching the page, restart the auto scroll
                postAutoScroll()
            }
            else -> {}
        }

        return super.dispatchTouchEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
        pager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        if (!autoScrollEnabled) {
            return
        }

        // On VISIBLE a step is posted only if paused is false, for example after the view was
        // hidden, because hiding cancels the step and resets paused.
        when (visibility) {
            View.VISIBLE -> {
                Timber.d("AutoScroll is Visible")

                if (!paused) {
                    postAutoScroll()
                }
            }
            View.INVISIBLE, View.GONE -> {
                Timber.d("AutoScroll is Gone or Invisible")

                handler.removeCallbacksAndMessages(null)
                paused = false
            }
            else -> {}
        }
    }
}
