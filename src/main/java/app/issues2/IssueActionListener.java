package app.issues2;

import app.model.api.IssueResponse;

import app.push.Widget;

/**
 * Receives gestures on issue list items. LongClickListener calls onItemLongPressed.
 */
public interface IssueActionListener {

    void onItemLongPressed(int position, IssueResponse issue);
    void onItemSelected(IssueResponse issue);
    void onPositionSelected(int position);
    void onItemMoved(int position, IssueResponse issue, Widget widget);
}
