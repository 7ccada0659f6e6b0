/*
 * Shows a page indicator of at most six dots that act as a sliding window over pageCount pages.
 * scrollOffset is the first page in the window, and relativePosition is the selected page's index
 * in dots. When there are more pages than dots, the edge dots shrink to MEDIUM and SMALL to hint
 * at pages beyond the window. When a selection moves the window, one dot is dropped and the row is
 * slid by one dot width through scrollOffsetX. onSlideEnd then adds the dot back and recomputes
 * the states that onDraw paints.
 */
package at.apa.pdfwlclient.views

import at.apa.pdfwlclient.R

import app.dots.model.DotState
import app.dots.model.SingleDot
import styleable.ProgressStyleable
import app.util.ViewHelper.Companion.dpToPx

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec
import android.view.animation.AccelerateDecelerateInterpolator

class DotsIndicatorView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet?
) : View(context, attrs, 0)
{
	companion object
	{
		private const val ZERO_INDEX = 0
	}

	private var pageCount = 0
	private val maxVisibleDots = 6
	private val dots = ArrayList<SingleDot>()
	private val activePaint: Paint
	private val inactivePaint: Paint
	private val dotSizes: Map<DotState, Int>
	private val dotSpacing: Int
	private var totalWidth = 0
	private var selectedPosition = 0
	/**
	 * Index of the first page shown by the dot window.
	 */
	private var scrollOffset = 0 //amount of dots hidden
	private var relativePosition = 0
	/**
	 * Pixel shift added to every dot's x while a slide animates; zero at rest.
	 */
	private var scrollOffsetX = 0

	private fun animateOffset(from: Int, to: Int, onEnd: () -> Unit)
	{
		val animator = ValueAnimator.ofInt(from, to).apply()
		{
			duration = 120
			interpolator = AccelerateDecelerateInterpolator()
			// Each frame stores the animated shift and redraws, so onDraw moves the whole row.
			addUpdateListener { animator -> scrollOffsetX = animator.animatedValue as Int; invalidate() }
			addListener(object : AnimatorListenerAdapter()
			{
				override fun onAnimationEnd(animation: Animator) { onEnd() }
			})
		}
		animator.start()
	}

	private fun getDotSize(state: DotState): Int
	{
		// Falls back to the state's own default size when the map has no entry for it.
		return dotSizes[state] ?: dpToPx(state.defaultSize)
	}

	private fun rebuildDots()
	{
		dots.clear()
		// Ten pages give six dots; three pages give three dots, all plain.
		val dotsToDraw = minOf(pageCount, maxVisibleDots) //handle wanted dots (indicator size/6)
		var calculatedWidth = 0

		repeat(dotsToDraw) { i ->
			val dotType = when
			{
				i == 0 -> DotState.ACTIVE // First dot is always ACTIVE
				else -> if (pageCount > maxVisibleDots) // More than 6 dots
				{
					when
					{
						i == (maxVisibleDots - 1) -> DotState.SMALL // Last two dots
						i == (maxVisibleDots - 2) -> DotState.MEDIUM
						else -> DotState.INACTIVE // Dots in the middle
					}
				}
				else
					DotState.INACTIVE
			}
			dots.add(SingleDot(dotType))
		}

		dots.forEach {calculatedWidth += getDotSize(it.type)}
		// With the default dp sizes and ten pages, the states ACTIVE, three INACTIVE, MEDIUM and
		// SMALL add up to 39 dp of dots plus 50 dp of spacing. The width is taken from the states
		// at rebuild time only.
		totalWidth = calculatedWidth + (dots.size - 1) * dotSpacing
		invalidate()
		requestLayout()
	}

	fun setSelectedPosition(newPosition: Int)
	{
		if (selectedPosition != newPosition)
		{
			selectedPosition = newPosition

			//position is out of bounds
			if (relativePosition > dots.lastIndex)
			{
				scrollOffset = 0
				relativePosition = 0
				selectedPosition = 0
				rebuildDots()
				return
			}

			// Clears the old selection before the window and states are recomputed.
			dots[relativePosition] = SingleDot(DotState.INACTIVE)

			val prevOffset = scrollOffset

			// Keeps two pages of look-ahead: with ten pages at offset 0, selecting 4 gives 6, so
			// the offset becomes 1. Selecting 8 gives 10, which is clamped so the window ends at
			// page 9 with offset 4.
			if (selectedPosition >= scrollOffset + dots.lastIndex - 2)
			{
				val newOffset = selectedPosition + 2
				scrollOffset = if (newOffset < pageCount - 1) //last item not reacher => more dots on the right
					newOffset - dots.lastIndex
				else //last item reached
					pageCount - 1 - dots.lastIndex
			}

			// Mirror rule on the left: at offset 4, selecting 5 moves the offset to 3.
			if (selectedPosition < scrollOffset + 2)
			{
				val newOffset = selectedPosition - 2
				scrollOffset = if (newOffset > 0) //first item not reacher => more dots on the left
					newOffset
				else //first item reached
					0
			}

			val newOffset = scrollOffset
			val nextDotSize = getDotSize(DotState.SMALL)
			// Only a change in offset slides the row; its size decides the direction but the slide
			// is always one SMALL dot plus spacing.
			if (newOffset > prevOffset)
			{
				// The list is one dot short during the slide; onSlideEnd puts the dot back.
				dots.removeAt(0)
				// After the first dot is removed, the rest start one dot to the right, so they
				// look still and then glide left to zero.
				scrollOffsetX = nextDotSize + dotSpacing
				animateOffset(scrollOffsetX,0) {onSlideEnd()}
			}
			else if (newOffset < prevOffset)
			{
				dots.removeAt(dots.lastIndex)
				scrollOffsetX = 0
				// With the last dot gone, the row glides right by one dot width.
				animateOffset(scrollOffsetX, nextDotSize + dotSpacing) {onSlideEnd()}
			}
			else //offset not changed
				updateActiveDots()
		}
	}

	/**
	 * The end of a slide of the window: the dot taken out for it comes back as an inactive one and
	 * the states are recomputed; a selection that fell outside the dots starts them over.
	 */
	private fun onSlideEnd()
	{
		if (relativePosition > dots.lastIndex)
		{
			scrollOffset = 0
			relativePosition = 0
			selectedPosition = 0
			rebuildDots()
			return
		}
		scrollOffsetX = 0
		dots.add(SingleDot(DotState.INACTIVE))
		updateActiveDots()
	}

	private fun updateActiveDots()
	{
		// Recomputed from the settled offset; the state writes below rely on it.
		relativePosition = selectedPosition - scrollOffset
		if (pageCount > maxVisibleDots)
		{
			//handle left side
			if (scrollOffset > 0)
			{
				dots[0] = SingleDot(DotState.SMALL)
				dots[1] = SingleDot(DotState.MEDIUM)
			}
			else //first item
			{
				dots[0] = SingleDot(DotState.INACTIVE)
				dots[1] = SingleDot(DotState.INACTIVE)
			}

			//handle right side
			val rightIndex = dots.lastIndex
			// The window's last page is 5 plus scrollOffset. With ten pages at offset 4 that is
			// page 9, so no more pages remain to the right and the end dots are plain.
			if (ZERO_INDEX + maxVisibleDots - 1 + scrollOffset < pageCount - 1)
			{
				dots[rightIndex] = SingleDot(DotState.SMALL)
				dots[rightIndex - 1] = SingleDot(DotState.MEDIUM)
			}
			else //last item
			{
				dots[rightIndex] = SingleDot(DotState.INACTIVE)
				dots[rightIndex - 1] = SingleDot(DotState.INACTIVE)
			}
		}
		// Written last so the selected dot wins over any edge shrinking.
		dots[relativePosition] = SingleDot(DotState.ACTIVE)
		invalidate()
	}

	override fun onDraw(canvas: Canvas)
	{
		super.onDraw(canvas)
		val centerY = height / 2f
		var currentX = scrollOffsetX.toFloat()
		dots.forEach()
		{ dot ->
			val dotSize = getDotSize(dot.type)
			val paint = if (dot.type == DotState.ACTIVE) activePaint else inactivePaint
			// Dots sit side by side from the current shift, each centred vertically; only ACTIVE
			// uses the active paint, and the other states differ by size alone.
			canvas.drawCircle(currentX + dotSize / 2, centerY, dotSize / 2f, paint)
			currentX += dotSize + dotSpacing
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
	{
		// The tallest dot, ACTIVE, sets the wanted height.
		val height = getDotSize(DotState.ACTIVE)
		val heightMode = MeasureSpec.getMode(heightMeasureSpec)
		val heightSize = MeasureSpec.getSize(heightMeasureSpec)
		val finalHeight = when (heightMode)
		{
			MeasureSpec.EXACTLY -> heightSize
			MeasureSpec.AT_MOST -> if (height > heightSize) heightSize else height
			else -> height
		}

		val width = totalWidth
		val widthMode = MeasureSpec.getMode(widthMeasureSpec)
		val widthSize = MeasureSpec.getSize(widthMeasureSpec)
		val finalWidth = when (widthMode)
		{
			MeasureSpec.EXACTLY -> widthSize
			MeasureSpec.AT_MOST -> if (width > widthSize) widthSize else width
			else -> width
		}

		setMeasuredDimension(finalWidth, finalHeight)
	}

	fun setAmountOfPages(amount: Int)
	{
		pageCount = amount
		scrollOffset = 0
		relativePosition = 0
		selectedPosition = 0
		// Resets the window to the first page so the old selection cannot index past the new dots.
		rebuildDots()
	}

	/**
	 * This block runs after the property initialisers above it, so dots and maxVisibleDots already
	 * exist when rebuildDots is called here.
	 */
	init
	{
		val ta = context.theme.obtainStyledAttributes(attrs, ProgressStyleable.DotsIndicatorView, 0, 0)
		try
		{
			activePaint = Paint().apply()
			{
				color = ta.getColor(0, ta.resources.getColor(R.color.dark_gray, null))
				style = Paint.Style.FILL
			}
			inactivePaint = Paint().apply()
			{
				color = ta.getColor(4, ta.resources.getColor(R.color.gray, null))
				style = Paint.Style.FILL
			}
			dotSizes = mapOf(
				DotState.ACTIVE to ta.getDimensionPixelSize(1, dpToPx(8f)),
				DotState.INACTIVE to ta.getDimensionPixelSize(5, dpToPx(7f)),
				DotState.MEDIUM to ta.getDimensionPixelSize(6, dpToPx(6f)),
				DotState.SMALL to ta.getDimensionPixelSize(7, dpToPx(4f))
			)
			dotSpacing = ta.getDimensionPixelSize(3, dpToPx(10f))
			pageCount = ta.getInt(2, 0)
			if (pageCount > 0)
				rebuildDots()
		}
		finally
		{
			// Runs even if reading an attribute throws, so the typed array is always released.
			ta.recycle()
		}
	}
}
