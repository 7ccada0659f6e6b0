package app.issues2;

import app.model.api.IssueResponse;

import app.push.Widget;

/**
 * Receives gestures on issue list items: a click (with the dashboard widget it came from, if any),
 * a long press (LongClickListener) and the debug info row (IssueClickListener).
 */
public interface IssueActionListener {

    void onIssueSelected(int position, IssueResponse issue, Widget widget);
    void onIssueLongClick(int position, IssueResponse issue);
    void onIssueDebugInfo(IssueResponse issue);
}
