/*
 * Supplies a Bundle holding an object's state when state is saved.
 */
package app.savedstate;

import android.os.Bundle;

public interface SavedStateProvider {
    Bundle saveState();
}
