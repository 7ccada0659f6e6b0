/*
 * Wraps a dashboard widget in a card: the constructor reads the styled XML attributes once, builds
 * a Widget from the name and type, and then fills in only the fields that the type lists in its
 * attributes. The finished Widget is handed to each BaseWidgetView child as that child is added.
 * The layout's widget views therefore take their settings from the wrapper's attributes rather
 * than from their own. Because onViewAdded reads widget, the widget must be built during
 * construction, before any child is inflated into the card.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import styleable.ProgressStyleable


import app.dashboard.WidgetType
import app.dashboard.BaseWidgetView

import app.push.Widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View

import androidx.cardview.widget.CardView

import at.apa.pdfwlclient.R

import timber.log.Timber

class WidgetWrapperView(context: Context, attributeSet: AttributeSet?) : CardView(context, attributeSet, 0) {
	/**
	 * Built in init from the XML attributes and passed to every BaseWidgetView child added
	 * afterwards.
	 */
	lateinit var widget: Widget

	init {
		val widgetAttributes = context.theme.obtainStyledAttributes(attributeSet, ProgressStyleable.widgetViewAttrs, 0, 0)
		try {
			// A missing name becomes an empty string, and any surrounding whitespace is trimmed.
			val widgetName = widgetAttributes.getString(R.styleable.WidgetView_widgetName)?.trim() ?: ""
			// -1 is the fallback when the layout sets no widgetType, and the raw int is passed to
			// getWidgetType unchanged.
			val type = widgetAttributes.getInt(R.styleable.WidgetView_widgetType, -1)
			val widgetType = WidgetType.getWidgetType(type)
			widget = Widget(widgetName, widgetType)
			applyAttributes(widgetType, widgetAttributes)
		} catch (ex: Exception) {
			Timber.d("WidgetWrapperView (${widget.name}) -> Exception: ${ex.message}")
		} finally {
			// Recycled in finally, so the TypedArray is released even when reading an attribute
			// throws.
			widgetAttributes.recycle()
		}
	}

	fun applyAttributes(widgetType: WidgetType, widgetAttributes: TypedArray) {
		widget.apply {
			// Both resource IDs default to 0 when the attribute is absent.
			backgroundDrawable = widgetAttributes.getResourceId(R.styleable.WidgetView_topicHeader, 0)
			logoDrawable = widgetAttributes.getResourceId(R.styleable.WidgetView_icon, 0)

			// Only the attribute names that this widget type declares are read, and any name not
			// matched below is ignored, so the other Widget fields keep the values Widget itself
			// gives them.
			widgetType.attributes.forEach { attribute ->
				when (attribute) {
					"url" -> {
					    // The url attribute is treated as a string resource reference and resolved
					    // through the context rather than read as literal text.
					    val newUrl = context.getString(widgetAttributes.getResourceId(R.styleable.WidgetView_url, 0))
						url = newUrl
					}
					"logoUrl" -> logoUrl = widgetAttributes.getString(R.styleable.WidgetView_logoUrl)?.trim() ?: ""
					"backgroundUrl" -> backgroundUrl = widgetAttributes.getString(R.styleable.WidgetView_backgroundUrl)?.trim() ?: ""
					"updateIntervalInMinutes" -> updateIntervalInMinutes = widgetAttributes.getInt(R.styleable.WidgetView_updateIntervalInMinutes, 5).coerceIn(5, 15)
					"isFullSizeImage" -> isFullSizeImage = widgetAttributes.getBoolean(R.styleable.WidgetView_isFullSizeImage, false)
					"autoscrollEverySeconds" -> autoscrollEverySeconds = widgetAttributes.getInteger(R.styleable.WidgetView_autoscrollEverySeconds, 0)
					"issueDateColor" -> issueDateColor = widgetAttributes.getInteger(R.styleable.WidgetView_issueDateColor, 0)
					"issueStatusIconColor" -> issueStatusIconColor = widgetAttributes.getInteger(R.styleable.WidgetView_issueStatusIconColor, 0)
					"halfCover" -> halfCover = widgetAttributes.getBoolean(R.styleable.WidgetView_halfCover, false)
					"isNeedsLocation" -> isNeedsLocation = widgetAttributes.getBoolean(R.styleable.WidgetView_isNeedsLocation, false)
					"isWeekliWidget" -> isWeekliWidget = widgetAttributes.getBoolean(R.styleable.WidgetView_isWeekliWidget, false)
					"key" -> key = widgetAttributes.getString(R.styleable.WidgetView_widgetKey)?.trim() ?: ""
					"authHeaderType" -> authHeaderType = widgetAttributes.getString(R.styleable.WidgetView_authHeaderType)
					"paidContentType" -> paidContentType = widgetAttributes.getString(R.styleable.WidgetView_paidContentType) ?: ""
				}
			}
		}
	}

	override fun onViewAdded(child: View) {
		super.onViewAdded(child)
		// Only BaseWidgetView children receive the widget; any other child is added without setup.
		if (child is BaseWidgetView)
			child.initWidget(widget)
	}
}
