package app.common;

import app.mvp.IssueSelectionListener;

/**
 * Main screen view. It only adds issue selection callbacks.
 */
public interface MainView extends IssueSelectionListener {
}
