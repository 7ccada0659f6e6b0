/*
 * Snaps a LinearLayoutManager list so that one item lines up with the start edge, mirrored for
 * right-to-left locales. attachToRecyclerView must run first: it builds the orientation helpers,
 * reads the layout direction and registers the optional listeners before the base class starts
 * snapping. On a fling, findTargetSnapPosition turns the fling distance into a count of items,
 * using the average size of the attached children. The base class then scrolls by the offsets from
 * calculateDistanceToFinalSnap. When a scroll settles, findSnapView picks the first visible item
 * if it is mostly shown, or the one after it.
 */
package app.calvitra

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import java.util.Locale

/**
 * Snap helper that aligns items to the configured gravity edge and forwards scroll events
 * to an optional callback.
 */
class RecyclerSnapHelper(
    private val alwaysSnap: Boolean = false,
    private val scrollCallback: ((dx: Int, dy: Int) -> Unit)? = null,
    private val onSnapPositionChanged: ((position: Int) -> Unit)? = null
) : SnapHelper() {

    /**
     * Used by findTargetSnapPosition and rebuilt whenever the layout manager passed in is a
     * different instance from the one they were made for.
     */
    private var verticalHelperCache: OrientationHelper? = null
    private var horizontalHelperCache: OrientationHelper? = null
    /**
     * These are built from the layout manager present at attach time and are not refreshed.
     * calculateDistanceToFinalSnap and findSnapView throw UninitializedPropertyAccessException if
     * they are called before attachToRecyclerView.
     */
    private lateinit var verticalHelper: OrientationHelper
    private lateinit var horizontalHelper: OrientationHelper
    /**
     * Fixed at START, so findSnapView always goes to findStartView with the horizontal helper.
     */
    private val gravity = Gravity.START
    /**
     * Read from the default locale at attach time, not from the RecyclerView's own layout
     * direction, and not updated afterwards.
     */
    private var isRtl = false

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        // The !! makes attaching null throw NullPointerException; 0 and 1 are OrientationHelper's
        // HORIZONTAL and VERTICAL.
        horizontalHelper = OrientationHelper.createOrientationHelper(recyclerView!!.layoutManager, 0)
        verticalHelper = OrientationHelper.createOrientationHelper(recyclerView.layoutManager, 1)
        if (gravity == Gravity.START || gravity == Gravity.END) {
            // We're considering the direction only when the gravity is horizontal, not vertical
            val locale = Locale.getDefault()
            isRtl = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
        }

        // Each listener is added only when its callback was given.
        scrollCallback?.let { recyclerView.addOnScrollListener(scrollListener) }
        onSnapPositionChanged?.let { recyclerView.addOnScrollListener(snapPositionListener) }

        // Runs last because the base class snaps the current view straight away through
        // findSnapView and calculateDistanceToFinalSnap, which need the helpers and isRtl set
        // above.
        super.attachToRecyclerView(recyclerView)
    }

    /**
     * Returns the x and y pixels to scroll so that targetView lines up. For a left-to-right
     * horizontal list with 16 px start padding and the view starting at 40 px, out[0] is 24. A
     * vertical list takes the else branch and measures the view's end against the end padding.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)

        if (layoutManager.canScrollHorizontally()) {
            if (gravity == Gravity.START)
                out[0] = distanceToEnd(targetView, horizontalHelper, false)
            else
                out[0] = distanceToStart(targetView, horizontalHelper, false)
        } else out[0] = 0

        if (layoutManager.canScrollVertically()) {
            if (gravity == Gravity.TOP)
                out[1] = distanceToEnd(targetView, verticalHelper, false)
            else
                out[1] = distanceToStart(targetView, verticalHelper, false)
        } else out[1] = 0

        return out
    }

    /**
     * Only a LinearLayoutManager gets a snap view; null means nothing is snapped.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (layoutManager is LinearLayoutManager) {
            when {
                gravity == Gravity.TOP -> return findStartView(layoutManager, verticalHelper)
                gravity == Gravity.BOTTOM -> return findEndView(layoutManager, verticalHelper)
                gravity == Gravity.START -> return findStartView(layoutManager, horizontalHelper)
                gravity == Gravity.END -> return findEndView(layoutManager, horizontalHelper)
            }
        }
        return null
    }

    /**
     * Returns -1 (NO_POSITION) in any of these cases: the layout manager gives no scroll vectors,
     * there are no items, no snap view is found, or the fling is too short to move a whole item.
     */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return -1
        }

        val itemCount = layoutManager.itemCount
        if (itemCount == 0) {
            return -1
        }

        val snapView = findSnapView(layoutManager) ?: return -1

        val currentPosition = layoutManager.getPosition(snapView)
        if (currentPosition == RecyclerView.NO_POSITION) {
            return -1
        }

        // This is the direction toward the last item. A negative component flips the distance so
        // that it counts forward in adapter positions.
        val vectorForEnd = layoutManager.computeScrollVectorForPosition(itemCount - 1) ?: return -1
        var hDist = 0
        var vDist = 0

        if (layoutManager.canScrollHorizontally()) {
            if (horizontalHelperCache == null || horizontalHelperCache!!.layoutManager !== layoutManager) {
                horizontalHelperCache = OrientationHelper.createOrientationHelper(layoutManager, 0)
            }
            hDist = calculateFlingDistance(layoutManager, horizontalHelperCache!!, velocityX, 0)
            if (vectorForEnd.x < 0) {
                hDist = -hDist
            }
        }

        if (layoutManager.canScrollVertically()) {
            if (verticalHelperCache == null || verticalHelperCache!!.layoutManager !== layoutManager) {
                verticalHelperCache = OrientationHelper.createOrientationHelper(layoutManager, 1)
            }
            vDist = calculateFlingDistance(layoutManager, verticalHelperCache!!, 0, velocityY)
            if (vectorForEnd.y < 0) {
                vDist = -vDist
            }
        }

        // A list that scrolls vertically uses the vertical count. For example, current position 3
        // with a delta of 5 and 6 items gives 8, which is clamped to 5. A delta of 0 gives
        // NO_POSITION.
        val delta = if (layoutManager.canScrollVertically()) vDist else hDist
        return if (delta != 0) {
            (currentPosition + delta)
                .coerceAtLeast(0)
                .coerceAtMost(itemCount - 1)
        } else {
            RecyclerView.NO_POSITION
        }
    }

    // ignoreRtl stops the mirrored call from mirroring back again
    private fun distanceToStart(targetView: View, helper: OrientationHelper, ignoreRtl: Boolean): Int {
        return if (isRtl && !ignoreRtl) {
            distanceToEnd(targetView, helper, true)
        } else {
            helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding()
        }
    }

    private fun distanceToEnd(targetView: View, helper: OrientationHelper, ignoreRtl: Boolean): Int {
        return if (isRtl && !ignoreRtl) {
            distanceToStart(targetView, helper, true)
        } else {
            helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()
        }
    }

    /**
     * Converts a fling into a count of items: the pixels from calculateScrollDistance are divided
     * by the average size of the attached children. If the children at positions 2 to 5 span 0 to
     * 800 px, each item counts as 200 px, and a 900 px fling gives round(4.5) = 5.
     */
    private fun calculateFlingDistance(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper, velocityX: Int, velocityY: Int): Int {
        val distances = calculateScrollDistance(velocityX, velocityY)

        // With no children, or a span of zero, the size per item stays 1, so the result is the raw
        // pixel distance.
        val childCount = layoutManager.getChildCount()
        var distancePerChild = 1f
        if (childCount != 0) {
            var minStart: View? = null
            var maxEnd: View? = null
            var minPosition = Integer.MAX_VALUE
            var maxPosition = Integer.MIN_VALUE

            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i)!!
                val position = layoutManager.getPosition(child)

                // Children with no adapter position are left out of the span.
                if (position == RecyclerView.NO_POSITION) {
                    continue
                }

                if (position < minPosition) {
                    minPosition = position
                    minStart = child
                }

                if (position > maxPosition) {
                    maxPosition = position
                    maxEnd = child
                }
            }

            if (minStart != null && maxEnd != null) {
                val start = Math.min(helper.getDecoratedStart(minStart), helper.getDecoratedStart(maxEnd))
                val end = Math.max(helper.getDecoratedEnd(minStart), helper.getDecoratedEnd(maxEnd))
                if (end - start != 0) {
                    distancePerChild = (end - start).toFloat() / (maxPosition - minPosition + 1)
                }
            }
        }

        return if (distancePerChild <= 0.0F) {
            0
        } else {
            // The axis with the larger magnitude is used; the callers pass zero for the other
            // velocity.
            val distance = if (Math.abs(distances[0]) > Math.abs(distances[1])) distances[0] else distances[1]
            Math.round(distance.toFloat() / distancePerChild)
        }
    }

    /**
     * Picks the first visible item if more than half of it shows, and otherwise the next item. For
     * an item 300 px wide, ending at 180 px gives 0.6 and that item is chosen; ending at 120 px
     * gives 0.4 and the next item is chosen. Once the last item is completely visible, the method
     * returns an item only when alwaysSnap is set, and null otherwise.
     */
    private fun findStartView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        if (layoutManager is LinearLayoutManager) {
            val firstChild = layoutManager.findFirstVisibleItemPosition()
            val isLastItem = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1
            if (firstChild == RecyclerView.NO_POSITION) {
                return null
            } else {
                val child = layoutManager.findViewByPosition(firstChild)
                val visibleRatio = (
                        if (isRtl) {
                            (helper.totalSpace - helper.getDecoratedStart(child!!)).toFloat()
                        } else {
                            helper.getDecoratedEnd(child!!).toFloat()
                        }
                        ) / helper.getDecoratedMeasurement(child)
                // Because && binds before ||, this reads: (more than half shown and not at the
                // end) or (alwaysSnap and at the end).
                return if (visibleRatio > 0.5f && !isLastItem || alwaysSnap && isLastItem) {
                    child
                } else if (isLastItem) {
                    null
                } else {
                    // This can be null if the next position is not laid out.
                    layoutManager.findViewByPosition(firstChild + 1)
                }
            }
        }
        return null
    }

    /**
     * Mirrors findStartView from the far end. It returns the last visible item when more than half
     * of it shows, and otherwise the item before it. While the first item is completely visible,
     * only alwaysSnap allows a snap.
     */
    private fun findEndView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        if (layoutManager is LinearLayoutManager) {
            val lastChild = layoutManager.findLastVisibleItemPosition()
            val isFirstItem = layoutManager.findFirstCompletelyVisibleItemPosition() == 0
            if (lastChild == RecyclerView.NO_POSITION) {
                return null
            } else {
                val child = layoutManager.findViewByPosition(lastChild)
                val visibleRatio = (
                        if (isRtl) {
                            helper.getDecoratedEnd(child!!).toFloat()
                        } else {
                            (helper.totalSpace - helper.getDecoratedStart(child!!)).toFloat()
                        }
                        ) / helper.getDecoratedMeasurement(child)
                return if (visibleRatio > 0.5f && !isFirstItem || alwaysSnap && isFirstItem) {
                    child
                } else if (isFirstItem) {
                    null
                } else {
                    layoutManager.findViewByPosition(lastChild - 1)
                }
            }
        }
        return null
    }

    /**
     * Forwards every scroll delta, in pixels, to scrollCallback.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            scrollCallback?.invoke(dx, dy)
        }
    }

    /**
     * Reports the snapped item to onSnapPositionChanged on each scroll state change: with the
     * START gravity it is the first completely visible one; no position (-1) is not reported.
     */
    private val snapPositionListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Layout managers other than LinearLayoutManager report nothing.
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val position = layoutManager.findFirstCompletelyVisibleItemPosition()
            if (position != RecyclerView.NO_POSITION) onSnapPositionChanged?.invoke(position)
        }
    }
}
