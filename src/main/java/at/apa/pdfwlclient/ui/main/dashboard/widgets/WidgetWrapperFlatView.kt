package at.apa.pdfwlclient.ui.main.dashboard.widgets

import app.common.CommonHelper
import app.dashboard.BaseWidgetView
import app.dashboard.WidgetType
import app.push.Widget
import timber.log.Timber
import styles.ProgressStyleable
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Wrapper that reads widget settings from layout attributes and passes them to the child widget
 * view when it is added.
 */
class WidgetWrapperFlatView (context : Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    /**
     * returns the widget that is assigned to this view
     */
    lateinit var widget : Widget

    init {
        val a = context.theme.obtainStyledAttributes(attrs, ProgressStyleable.widgetSettings, 0, 0)

        try {
            // get the basic info (type and key) from the layout attributes
            val key = a.getString(16)?.trim() ?: ""
            val widgetType = CommonHelper.getWidgetType(a.getInt(26, -1))

            widget = Widget(key, widgetType)
            parseAttributes(widgetType, a)
        } catch (ex: Exception) {
            // If an exception is thrown before widget is assigned, this log reads the lateinit
            // property and throws UninitializedPropertyAccessException.
            Timber.e("WidgetWrapperView (${widget.widgetId}) -> Exception: ${ex.message}")
        } finally {
            a.recycle()
        }
    }

    /**
     * Only the attributes that the widget type lists are read. Attributes not listed keep the
     * Widget defaults.
     */
    fun parseAttributes(widgetType: WidgetType, a: TypedArray) {
        widget.resultResId = a.getResourceId(14, 0)
        widget.backgroundResId = a.getResourceId(3, 0)

        for (str in widgetType.attributes) {
            when (str) {
                "url" -> {
                    val resourceUrlId = a.getResourceId(28, 0)
                    // A missing url attribute gives ID 0, and getString(0) throws
                    // Resources.NotFoundException.
                    widget.url = context.getString(resourceUrlId)
                }
                "logoUrl" -> {
                    widget.logoUrl = a.getString(15)?.trim() ?: ""
                }
                "isFullSizeImage" -> {
                    widget.isFullSizeImage = a.getBoolean(7, false)
                }
                "isWeekliWidget" -> {
                    widget.isWeekliWidget = a.getBoolean(10, false)
                }
                "paidContentType" -> {
                    widget.paidContentType = a.getString(19) ?: ""
                }
                "halfCover" -> {
                    widget.halfCover = a.getBoolean(8, false)
                }
                "backgroundUrl" -> {
                    widget.backgroundUrl = a.getString(4)?.trim() ?: ""
                }
                "issueStatusIconColor" ->
                    widget.issueStatusIconColor = a.getInteger(12, 0)
                "issueDateColor" ->
                    widget.issueDateColor = a.getInteger(11, 0)
                "autoscrollEverySeconds" ->
                    widget.autoscrollEverySeconds = a.getInteger(2, 0)
                "updateIntervalInMinutes" ->
                    widget.updateIntervalInMinutes = a.getInt(27, 5).coerceIn(5, 15)
                "key" ->
                    widget.key = a.getString(13)?.trim() ?: ""

                "isNeedsLocation" -> {
                    widget.isNeedsLocation = a.getBoolean(17, false)
                }
                "authHeaderType" -> {
                    widget.authHeaderType = a.getString(1)
                }
            }
        }
    }

    /**
     * The child widget is set up as soon as it is added, so widget must already have been assigned
     * in init.
     */
    override fun onViewAdded(child : View) {
        super.onViewAdded(child)

        (child as? BaseWidgetView)?.initWidget(widget)
    }
}
