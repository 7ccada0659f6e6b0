/*
 * Scroll callback whose kind picks one behaviour for its target. Kind 0 tells an
 * OrientationAwareRecyclerView whether a scroll is under way, and kind 2 reports the snapped item
 * of a RecyclerSnapHelper; both run when the scroll state changes. Kind 1 recomputes the thumb
 * fields of an o_2 on every scroll. Any other kind does nothing on state changes and defers to the
 * superclass in onScrolled.
 */
package app.dots.model;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.U_2;
import androidx.recyclerview.widget.Z_2;
import androidx.recyclerview.widget.o_2;

import app.calvitra.RecyclerSnapHelper;

import at.apa.pdfwlclient.views.OrientationAwareRecyclerView;

public final class ScrollListener extends Z_2 {
	public final int kind;
	public final Object target;

	public ScrollListener(int kind, Object target) {
		super();
		this.kind = kind;
		this.target = target;
	}

	@Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		switch (kind) {
			default -> {
				return;
			}
			case 0 -> {
				// Every state other than 0 (idle) counts as scrolling, so the flag stays true
				// while dragging and while settling.
				boolean scrolling = newState != 0;
				((OrientationAwareRecyclerView) this.target).sendCancelOnDown = scrolling;
				return;
			}
			case 2 -> {
				RecyclerSnapHelper recyclerSnapHelper = (RecyclerSnapHelper) this.target;
				U_2 layoutManager = recyclerView.getLayoutManager();
				int position;
				// Only a LinearLayoutManager can report completely visible positions, so any other
				// manager, or none, yields -1.
				if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
				    // 48 = top, 80 = bottom, 8388611 = start, 8388613 = end
				    int gravity = recyclerSnapHelper.gravity;
				    if (gravity != 48) {
				        if (gravity != 80) {
				            if (gravity == 8388611) {
				                position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
				            } else if (gravity != 8388613) {
				                // A gravity other than the four listed in the comment above gives
				                // -1, so no callback fires.
				                position = -1;
				            } else {
				                position = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
				            }
				        } else {
				            position = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
				        }
				    } else {
				        position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
				    }
				} else {
				    position = -1;
				}
				// -1 also comes back when no item is completely visible, so the listener is
				// skipped in that case too.
				if (position != -1) {
				    Oc.d_2 listener = recyclerSnapHelper.onSnapPositionChanged;
				    if (listener != null) {
				        listener.invoke(position);
				    }
				}
				return;
			}
		}
	}

	@Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		switch (kind) {
			default -> {
                super.onScrolled(recyclerView, dx, dy);
				return;
			}
			case 1 -> {
				o_2 fastScroller = (o_2) this.target;
				int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
				int verticalOffset = recyclerView.computeVerticalScrollOffset();
				int minRange = fastScroller.l;
				int verticalRange = fastScroller.D.computeVerticalScrollRange();
				int height = fastScroller.C;
				// A vertical thumb is needed only when the content is taller than the view and the
				// height is at least l. For example, range 2000, height 500 and l 100 give true.
				fastScroller.E = verticalRange - height > 0 && height >= minRange;
				int horizontalRange = fastScroller.D.computeHorizontalScrollRange();
				int width = fastScroller.B;
				boolean horizontalNeeded;
				if (horizontalRange - width > 0 && width >= minRange) {
					horizontalNeeded = true;
				} else {
					horizontalNeeded = false;
				}
				fastScroller.F = horizontalNeeded;
				boolean verticalNeeded = fastScroller.E;
				if (!verticalNeeded && !horizontalNeeded) {
					if (fastScroller.G != 0) {
						fastScroller.d(0);
					}
				} else {
					if (verticalNeeded) {
						float f = height;
						// Example: height 500, offset 300 and range 2000 give w = (250 + 300) *
						// 500 / 2000 = 137 after truncation, and v = min(500, 250000 / 2000) =
						// 125.
						fastScroller.w = (int)((f / 2.0f + verticalOffset) * f / verticalRange);
						fastScroller.v = Math.min(height, height * height / verticalRange);
					}
					if (fastScroller.F) {
						float f = width;
						fastScroller.z = (int)((f / 2.0f + horizontalOffset) * f / horizontalRange);
						fastScroller.y = Math.min(width, width * width / horizontalRange);
					}
					int state = fastScroller.G;
					// d(1) is called only from states 0 or 1, so any other state is left as it is
					// during scrolling.
					if (state == 0 || state == 1) {
						fastScroller.d(1);
					}
				}
				return;
			}
		}
	}
}
