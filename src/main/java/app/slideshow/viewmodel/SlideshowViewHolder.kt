/*
 * Holds the views of one slide page and decides who gets its touches. ImageTouchListener asks the
 * parent pager not to intercept while two or more fingers are down, or while the image can still
 * scroll both left and right, and lets the pager intercept again when the gesture ends. The
 * listener always returns false, so the image view still receives every event itself.
 */
package app.slideshow.viewmodel

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.ortiz.touchview.TouchImageView

/** The views of a slide (layout item_viewpager): its root and the zoomable image. */
class SlideBinding(val root: RelativeLayout, val extra: TouchImageView)

/** A slide page of SlideshowAdapter. */
internal class SlideshowViewHolder(val adapter: SlideshowAdapter, val binding: SlideBinding) :
    RecyclerView.ViewHolder(binding.root)

/**
 * Keeps the pager ([parent]) from taking a slide's gesture while it is a pinch or the zoomed image
 * can still move sideways, so the image zooms and pans; the pager turns the page otherwise.
 */
class ImageTouchListener(private val binding: SlideBinding, private val parent: ViewGroup) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val image = binding.extra
        // Both directions must be scrollable. A one-finger gesture that starts with the image
        // unzoomed, or at a horizontal edge, makes no request here, so the pager may take it and
        // turn the page.
        if (event.pointerCount >= 2 || image.canScrollHorizontally(1) && image.canScrollHorizontally(-1)) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_DOWN ->
                    parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }
}
