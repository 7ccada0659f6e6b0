/*
 * Maps the integer kind a dashboard layout stores to one enum entry and its list of readable
 * attribute names, with a lookup table from integer to entry built once when the companion is
 * first used. Callers pass the layout's integer to getWidgetType and get the entry back, or an
 * IllegalArgumentException that lists the known ids.
 */
package app.dashboard

/**
 * Kind of a dashboard widget, as a layout's `widgetType` integer names it ([id]; looked up through
 * [byId] by CommonHelper.getWidgetType). [attributes] are the WidgetView layout attributes the
 * widget wrappers (WidgetWrapperView, WidgetWrapperFlatView) read into the [app.push.Widget] for
 * this kind; attributes a layout sets beyond these are ignored. The kinds are the ones
 * ReloadWidgetCoroutine registers reload events for.
 */
enum class WidgetType(val id: Int, val attributes: List<String>) {
    /** Web content loaded from a url. */
    HTML(0, listOf("url", "backgroundUrl", "authHeaderType", "paidContentType", "key")),

    /** A panel of action icons. */
    ICONS(1, listOf("backgroundUrl", "logoUrl", "paidContentType", "key")),

    /** The latest issues as a list. */
    NEWS(2, listOf("issueDateColor", "issueStatusIconColor", "halfCover", "isWeekliWidget", "key")),

    /** The latest issues as a pager. */
    NEWS2(3, listOf("issueDateColor", "issueStatusIconColor", "halfCover", "isWeekliWidget", "autoscrollEverySeconds", "key")),

    /** An audio stream or podcast feed. */
    WEBRADIO(4, listOf("url", "logoUrl", "updateIntervalInMinutes", "paidContentType", "key")),

    /** Weather for the device's location. */
    WEATHER(5, listOf("url", "isNeedsLocation", "updateIntervalInMinutes", "key")),

    /** A video cast feed. */
    VIDEO_CAST(6, listOf("url", "logoUrl", "updateIntervalInMinutes", "paidContentType", "key")),

    /** Third-party web content behind an auth header. */
    GLOOBY(7, listOf("url", "authHeaderType", "key")),

    /** A webcam image reloaded at an interval. */
    WEBCAM(8, listOf("url", "isFullSizeImage", "updateIntervalInMinutes", "key"));

    /**
     * Holds the lookup every caller shares. The table is built from entries the first time the
     * companion is touched and is never rebuilt.
     */
    companion object {
        /**
         * Keys are the ids 0 to 8, so byId[3] gives NEWS2 and byId[9] gives null, which
         * getWidgetType turns into an exception. associateBy keeps the last entry for a repeated
         * id, so the ids must stay unique.
         */
        val byId: Map<Int, WidgetType> = entries.associateBy { it.id }

        /**
         * The kind a layout's widgetType integer names (the widget wrappers' lookup; the same as the
         * left-out app/common/CommonHelper.getWidgetType, a library merge); unknown ids fail.
         */
        fun getWidgetType(widgetTypeId: Int): WidgetType =
            byId[widgetTypeId] ?: throw IllegalArgumentException("Invalid widget type! Has to be one of: ${byId.keys}, but was: $widgetTypeId")
    }
}
