package at.apa.pdfwlclient.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

class OrientationAwareRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs, 0)
{
	private var startX = 0f
	private var startY = 0f
	var sendCancelOnDown = false

	init
	{
		addOnScrollListener(
			object : OnScrollListener()
			{
				override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
				{
					// A tap that lands while the list is still flinging or settling should stop
					// the scroll and still reach a child.
					sendCancelOnDown = newState != SCROLL_STATE_IDLE
				}
			}
		)
	}

	override fun onInterceptTouchEvent(e: MotionEvent): Boolean
	{
		this.layoutManager?.let()
		{ layoutManager ->
			when (e.actionMasked)
			{
				MotionEvent.ACTION_DOWN ->
				{
					startX = e.x
					startY = e.y

					if(sendCancelOnDown)
					{
						// The real down is recorded, which stops the settling scroll. The list is
						// then set idle and frees its parent again, so a child still gets the tap.
						super.onInterceptTouchEvent(e)
						stopScroll()
						parent?.requestDisallowInterceptTouchEvent(false)
						return false
					}
				}

				MotionEvent.ACTION_MOVE ->
				{
					val currentX = e.x
					val currentY = e.y
					// The dominant axis since the down event decides which scroll ability matters.
					val canScroll = if (abs(currentY - startY) > abs(currentX - startX))
					{
						// Vertical scrolling, allow the RecyclerView to handle it
						layoutManager.canScrollVertically()
					}
					else
					{
						// Horizontal scrolling on children, allow children to handle it
						layoutManager.canScrollHorizontally()
					}
					if (!canScroll)
						// If the list cannot scroll along that axis, it declines to intercept, so
						// children keep the gesture.
						return false
				}
			}
		} ?: return super.onInterceptTouchEvent(e)
		return super.onInterceptTouchEvent(e)
	}
}
