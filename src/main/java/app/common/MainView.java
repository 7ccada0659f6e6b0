package app.common;

import app.mvp.IssueSelectionListener;

/**
 * Main screen view: the connection and maintenance callbacks, and the in-app review request.
 */
public interface MainView extends IssueSelectionListener {
    void showRatingDialog();
}
