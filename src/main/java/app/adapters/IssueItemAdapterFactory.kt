/*
 * Declares one creation method whose defaults let callers pass only the item type: index 0, width
 * and height -1, and no widget.
 */
package app.adapters

import app.issues2.IssueItemAdapter
import app.issues2.IssueItemType
import app.push.Widget

/**
 * Makes the issue tile adapter of a shelf row: the row's own values are passed in (the row index
 * for CALVITRA, the tile size and widget for the dashboard widgets; -1 leaves a size open), the
 * helpers come from the DI graph (an assisted factory; app.di.IndexedFactory implements it).
 */
interface IssueItemAdapterFactory {
    fun create(
        issueItemType: IssueItemType,
        index: Int = 0,
        issueWidth: Int = -1,
        issueHeight: Int = -1,
        widget: Widget? = null
    ): IssueItemAdapter
}
