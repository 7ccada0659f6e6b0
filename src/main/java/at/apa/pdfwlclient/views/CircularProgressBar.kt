/*
 * Draws a ring-shaped progress indicator: a full background circle, then an arc that starts at the
 * top and sweeps clockwise in proportion to progress over max. Paints are set up once from styled
 * attributes. onMeasure fixes the square size and the arc box that onDraw uses.
 * setAnimatedProgress drives the "progress" property, so every animated step goes through
 * setProgress and repaints.
 */
package at.apa.pdfwlclient.views

import styleable.ProgressStyleable

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar

import androidx.annotation.Keep

import kotlin.math.min

@SuppressLint("UseKtx")
class CircularProgressBar(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs, 0)
{
	private val progressPaint: Paint = Paint()
	private val backgroundPaint: Paint = Paint()
	private val arcBounds = RectF()
	private var animator: ObjectAnimator? = null
	private var targetProgress = 0

	init
	{
		setLayerType(LAYER_TYPE_SOFTWARE, null)
		val attributes = context.obtainStyledAttributes(attrs, ProgressStyleable.CircularProgressBar, 0, 0)

		// Integer division makes the density factor a whole number: a value of 10 gives 30 px at
		// 480 dpi, but 20 px at 420 dpi.
		val thickness = attributes.getInt(
			2,
			10
		) * (attributes.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT)

		// Initialize progress paint
		progressPaint.apply()
		{
			color = Color.parseColor(
				attributes.getString(
					1
				)
			)
			isAntiAlias = true
			style = Paint.Style.STROKE
			strokeWidth = thickness.toFloat()
		}

		// Initialize background paint
		backgroundPaint.apply()
		{
			color = Color.parseColor(
				attributes.getString(
					0
				)
			)
			isAntiAlias = true
			style = Paint.Style.STROKE
			strokeWidth = thickness.toFloat()
		}

		attributes.recycle()
	}

	@Synchronized
	override fun onDraw(canvas: Canvas)
	{
		canvas.drawArc(arcBounds, 0f, 360f, false, backgroundPaint)
		// Progress 25 of max 100 gives a 90 degree sweep from 270, which is twelve o'clock; a max
		// of zero draws no arc.
		val progressAngle = if (max > 0) (progress.toFloat() / max) * 360 else 0f
		canvas.drawArc(arcBounds, 270f, progressAngle, false, progressPaint)
		super.onDraw(canvas)
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
	{
		val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
		val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
		val min = min(width, height)
		// The size is the smaller side plus 20 px, with the arc box inset 10 px: a 200 by 300 spec
		// gives a 220 px square with a 200 px circle.
		setMeasuredDimension(min + 20, min + 20)
		arcBounds.set(10f, 10f, (min + 10).toFloat(), (min + 10).toFloat())
	}

	fun setAnimatedProgress(value: Int)
	{
		targetProgress = value

		// Cancelling lets the new animation start from the current, possibly mid-animation,
		// progress.
		animator?.cancel()

		animator = ObjectAnimator.ofInt(this,"progress",progress, targetProgress).apply()
		{
			duration = 500L // Set the animation duration in milliseconds
			interpolator = DecelerateInterpolator()
			start()
		}
	}

	/**
	 * The animator reaches this setter by reflection through the name "progress", so it is kept.
	 */
	@Synchronized
	@Keep
	override fun setProgress(progress: Int)
	{
		super.setProgress(progress)
		invalidate()
	}
}
