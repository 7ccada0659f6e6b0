/*
 * Reports the adapter position of the page the snap helper would settle on, calling
 * onPositionChanged once for each change rather than on every scroll callback.
 */
package app.prirolix

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class ScrollPositionListener(
    val snapHelper: PagerSnapHelper,
    val onPositionChanged: (Int) -> Unit
) : RecyclerView.OnScrollListener() {
    
    /**
     * Starts at NO_POSITION, so the first scroll that finds a snap view always reports it.
     */
    var lastPosition: Int = RecyclerView.NO_POSITION
    
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager ?: return
        // Without a layout manager or a snap view, nothing is reported and lastPosition stays
        // unchanged.
        val centerView = snapHelper.findSnapView(layoutManager) ?: return
        val currentPosition = layoutManager.getPosition(centerView)
        
        if (lastPosition != currentPosition) {
            onPositionChanged(currentPosition)
            lastPosition = currentPosition
        }
    }
    
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
}
