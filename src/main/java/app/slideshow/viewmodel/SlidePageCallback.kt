/*
 * Keeps the slideshow screen in step with the pager. On each page change it updates the counter
 * text, shows the controls, and resets the zoom of the slide just left, which it finds through the
 * activity's savedPosition and the adapter's weak references to loaded views. savedPosition is
 * both read and written here, and after each call it holds the page just selected.
 */
package app.slideshow.viewmodel

import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import com.ortiz.touchview.TouchImageView
import java.lang.ref.WeakReference
import timber.log.Timber

/**
 * The slideshow pager's page callback: the counter and title follow the selected slide, the
 * controls show, and the slide shown before goes back to its unzoomed size. Kind 13 of the page
 * callbacks R8 merged into app/guidance/PageChangeDispatcher.
 */
class SlidePageCallback(val target: Any) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        Timber.d("Slideshow -> onPageSelected: pos=$position")
        // target must be a SlideshowActivity; anything else throws ClassCastException here.
        val activity = target as SlideshowActivity
        activity.updatePageText(position)
        activity.setControlsVisible(true)
        // Read before being overwritten at the end. Example: moving from slide 2 to slide 3 reads
        // 2 here, resets slide 2's zoom, then stores 3.
        val previousPosition = activity.savedPosition
        // -1 means no slide was shown before, so there is no zoom to reset.
        if (previousPosition != -1) {
            // reset the zoom of the slide that was shown before
            val reference = activity.adapter.loadedViews.get(previousPosition) as WeakReference<*>?
            if (reference != null) {
                // The view may already be collected; a null reference or view just skips
                // the reset.
                val view = reference.get() as TouchImageView?
                if (view != null) {
                    view.resetZoom()
                }
            }
        }
        // Stored last so the next change resets this slide.
        activity.savedPosition = position
    }
}
