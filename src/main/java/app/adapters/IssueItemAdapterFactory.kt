package app.adapters

import app.issues2.IssueItemAdapter
import app.issues2.IssueItemType
import app.push.Widget

/**
 * Makes the issue tile adapter of a shelf row: the row's own values are passed in, the helpers
 * come from the DI graph (an assisted factory; app.di.IndexedFactory implements it).
 */
interface IssueItemAdapterFactory {
    fun create(
        issueItemType: IssueItemType,
        sharedJobId: Int,
        issueJobId: Int,
        selectedIssueTileColor: Int,
        widget: Widget
    ): IssueItemAdapter
}
