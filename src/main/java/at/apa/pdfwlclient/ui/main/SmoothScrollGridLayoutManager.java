/*
 * Grid layout manager whose programmatic smooth scroll runs a slower linear scroller of its own.
 * smoothScrollToPosition first runs the inherited behaviour and logs the position. It then builds
 * a LinearSmoothScroller that gets its speed from screen density and its direction from this
 * manager, and starts it toward the requested position.
 */
package at.apa.pdfwlclient.ui.main;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

public class SmoothScrollGridLayoutManager extends GridLayoutManager
{

	public SmoothScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
	{
		super.smoothScrollToPosition(recyclerView, state, position);
		Timber.d("smoothScrollToPosition() position: " + position);
		RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext())
		{
			@Override
			protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
			{
				// Returns milliseconds per pixel as 100 over density dpi, four times the library
				// default of 25. On a 480 dpi screen that is about 0.21 ms per pixel, so 1000
				// pixels take about 208 ms.
				return 100f / displayMetrics.densityDpi;
			}

			@Override
			public PointF computeScrollVectorForPosition(int targetPosition)
			{
				// Direction comes from this grid manager, which knows its orientation, so the
				// scroller can head toward a target that is not yet laid out.
				return SmoothScrollGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
			}
		};

		// startSmoothScroll stops any scroller already running, including the one the super call
		// started, so this one drives the scroll.
		smoothScroller.setTargetPosition(position);
		startSmoothScroll(smoothScroller);
	}
}
