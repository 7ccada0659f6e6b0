/*
 * Tints the bar's drawable with the theme's accent color, or with the color at styleable index 0
 * when the layout sets one.
 */
package at.apa.pdfwlclient.views

import styleable.ProgressStyleable

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ProgressBar

class TintedProgressBar(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs, 0)
{
	init
	{
		val value = TypedValue()
		context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)
		var colorAccent = value.data
		if (attrs != null)
		{
			val a = context.obtainStyledAttributes(attrs, ProgressStyleable.TintedProgressBar, 0, 0)
			if (a.hasValue(0))
				colorAccent = a.getColor(0, colorAccent)
			a.recycle()
		}

		// mutate gives this bar its own drawable state, so the filter leaves other bars alone;
		// only the drawable for the mode at construction is tinted.
		if (isIndeterminate)
			indeterminateDrawable.mutate()
				.colorFilter = BlendModeColorFilter(colorAccent, BlendMode.SRC_ATOP)
		else
			progressDrawable.mutate()
				.colorFilter = BlendModeColorFilter(colorAccent, BlendMode.SRC_ATOP)
	}
}
