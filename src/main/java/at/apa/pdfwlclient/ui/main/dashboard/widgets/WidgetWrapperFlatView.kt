/*
 * Reads a widget's configuration from XML layout attributes into a Widget and hands that Widget to
 * child widget views as they are added. The constructor reads the name and type, creates the
 * Widget with flatDesign set, and lets parseAttributes fill only the fields that the type lists in
 * its attributes. onViewAdded then passes the Widget to each BaseWidgetView child, so children
 * declared inside this layout are initialised during inflation.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import at.apa.pdfwlclient.R
import app.dashboard.BaseWidgetView
import app.dashboard.WidgetType
import app.push.Widget
import timber.log.Timber
import styleable.ProgressStyleable
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class WidgetWrapperFlatView (context : Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    /**
     * returns the widget that is assigned to this view
     */
    lateinit var widget : Widget

    /**
     * A missing name becomes an empty key, and a missing type is read as -1 before
     * WidgetType.getWidgetType maps it. Any Exception is logged, and the TypedArray is recycled on
     * every path.
     */
    init {
        val a = context.theme.obtainStyledAttributes(attrs, ProgressStyleable.widgetViewAttrs, 0, 0)

        try {
            // get the basic info (type and key) from the layout attributes
            val key = a.getString(R.styleable.WidgetView_widgetName)?.trim() ?: ""
            val widgetType = WidgetType.getWidgetType(a.getInt(R.styleable.WidgetView_widgetType, -1))

            widget = Widget(key, widgetType)
            widget.flatDesign = true
            parseAttributes(widgetType, a)
        } catch (ex: Exception) {
            Timber.e("WidgetWrapperView (${widget.name}) -> Exception: ${ex.message}")
        } finally {
            a.recycle()
        }
    }

    /**
     * The icon and header background are read for every type and default to 0 when unset.
     */
    fun parseAttributes(widgetType: WidgetType, a: TypedArray) {
        widget.logoDrawable = a.getResourceId(R.styleable.WidgetView_icon, 0)
        widget.backgroundDrawable = a.getResourceId(R.styleable.WidgetView_topicHeader, 0)

        // Only names in the type's attribute list are read, and names not matched below are
        // ignored. For example, an updateIntervalInMinutes of 30 is clamped to 15, a value of 2
        // becomes 5, and an unset value defaults to 5.
        for (str in widgetType.attributes) {
            when (str) {
                "url" -> {
                    // The url attribute is a string resource reference, resolved to its text
                    // through the context.
                    val resourceUrlId = a.getResourceId(R.styleable.WidgetView_url, 0)
                    widget.url = context.getString(resourceUrlId)
                }
                "logoUrl" -> {
                    widget.logoUrl = a.getString(R.styleable.WidgetView_logoUrl)?.trim() ?: ""
                }
                "isFullSizeImage" -> {
                    widget.isFullSizeImage = a.getBoolean(R.styleable.WidgetView_isFullSizeImage, false)
                }
                "isWeekliWidget" -> {
                    widget.isWeekliWidget = a.getBoolean(R.styleable.WidgetView_isWeekliWidget, false)
                }
                "paidContentType" -> {
                    widget.paidContentType = a.getString(R.styleable.WidgetView_paidContentType) ?: ""
                }
                "halfCover" -> {
                    widget.halfCover = a.getBoolean(R.styleable.WidgetView_halfCover, false)
                }
                "backgroundUrl" -> {
                    widget.backgroundUrl = a.getString(R.styleable.WidgetView_backgroundUrl)?.trim() ?: ""
                }
                "issueStatusIconColor" ->
                    widget.issueStatusIconColor = a.getInteger(R.styleable.WidgetView_issueStatusIconColor, 0)
                "issueDateColor" ->
                    widget.issueDateColor = a.getInteger(R.styleable.WidgetView_issueDateColor, 0)
                "autoscrollEverySeconds" ->
                    widget.autoscrollEverySeconds = a.getInteger(R.styleable.WidgetView_autoscrollEverySeconds, 0)
                "updateIntervalInMinutes" ->
                    widget.updateIntervalInMinutes = a.getInt(R.styleable.WidgetView_updateIntervalInMinutes, 5).coerceIn(5, 15)
                "key" ->
                    widget.key = a.getString(R.styleable.WidgetView_widgetKey)?.trim() ?: ""

                "isNeedsLocation" -> {
                    widget.isNeedsLocation = a.getBoolean(R.styleable.WidgetView_isNeedsLocation, false)
                }
                "authHeaderType" -> {
                    widget.authHeaderType = a.getString(R.styleable.WidgetView_authHeaderType)
                }
            }
        }
    }

    /**
     * This runs for each added child; only BaseWidgetView children receive the parsed widget
     * through initWidget.
     */
    override fun onViewAdded(child : View) {
        super.onViewAdded(child)

        (child as? BaseWidgetView)?.initWidget(widget)
    }
}
