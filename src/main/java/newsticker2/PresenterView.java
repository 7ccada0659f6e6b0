/*
 * Extends ShelfView without adding members, and the coroutines in this package cast presenter
 * views to it.
 */
package newsticker2;

import app.common.ShelfView;

public interface PresenterView extends ShelfView {
    
}
