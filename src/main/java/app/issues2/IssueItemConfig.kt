/*
 * Holds each adapter's layout resource, item type, sizing mode, base size and widget.
 */
package app.issues2

import app.push.Widget

data class IssueItemConfig(
    val viewResource: Int,
    val adapterType: IssueItemType,
    val layoutType: IssueLayoutType,
    val width: Int,
    val height: Int,
    val widget: Widget?
)
