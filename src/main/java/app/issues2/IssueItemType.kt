/*
 * The constants carry no values of their own, so all behaviour tied to them lies with the code
 * that reads them.
 */
package app.issues2

/**
 * Where an [IssueItemAdapter] shows its issues; the adapter picks its item layout and sizing
 * ([IssueItemConfig]) by this.
 */
enum class IssueItemType {
    CALVITRA,
    GRIDSHELF,
    MYISSUES,
    SUBMUTATION_DIALOG,
    ISSUE_BOTTOMSHEET,
    WIDGET_LATESTISSUES_LIST,
    WIDGET_LATESTISSUES_PAGER,
}
