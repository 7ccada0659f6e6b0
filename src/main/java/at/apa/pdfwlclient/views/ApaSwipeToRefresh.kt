package at.apa.pdfwlclient.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import kotlin.math.abs

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Unlike a regular SwipeRefreshLayout, this view only performs the vertical swipe-refresh action
 * if the user drags their finger vertically. This is regardless of any custom horizontal or other
 * touch behaviours in descendants of this view.
 */
class ApaSwipeToRefresh(context: Context, attrs: AttributeSet) : SwipeRefreshLayout(context, attrs)
{
	/**
	 * Once a gesture has moved further than this horizontally, the parent stops trying to
	 * intercept it for the rest of that gesture.
	 */
	private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop //used for handling horizontal swipe
	private var lastTouchX = 0f
	private var isDragging = false

	override fun onInterceptTouchEvent(event: MotionEvent): Boolean
	{
		when (event.action)
		{
			MotionEvent.ACTION_DOWN ->
			{
				MotionEvent.obtain(event)
					.also { lastTouchX = it.x }.recycle()
				isDragging = false
			}
			MotionEvent.ACTION_MOVE ->
			{
				val deltaX = abs(event.x - lastTouchX)
				// isDragging keeps the decision sticky, so a gesture that later turns vertical
				// still never triggers a refresh.
				if (isDragging || deltaX > touchSlop)
				{
					isDragging = true
					// Returning false leaves the horizontal drag to the descendants instead of the
					// refresh handler.
					return false
				}
			}
		}
		return super.onInterceptTouchEvent(event)
	}
}
