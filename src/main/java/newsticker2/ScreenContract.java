/*
 * Extends ShelfView and adds no members, so implementers owe only ShelfView's methods.
 */
package newsticker2;

import app.common.ShelfView;

public interface ScreenContract extends ShelfView {
    
}
