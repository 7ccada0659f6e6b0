package app.channel

/**
 * The widget's state while its channel's items are fetched: WidgetUpdater sets it before each
 * fetch, and the widget shows a progress indicator for it.
 */
data object BookmarksView : Sink
