/*
 * View contract for shelf screens: issue selection, plus showShelves, which receives an AppEvent.
 */
package app.common;

import state.AppEvent;
import app.mvp.IssueSelectionListener;

public interface ShelfView extends IssueSelectionListener {
    void showShelves(AppEvent event);
}
