/*
 * Runs one deferred action that applies a stored int to a stored target. Which action runs, and
 * what type the target must have, is chosen by kind. The specialised constructors fix kind at 1, 2
 * or 5, and the general constructor accepts any kind. run casts target to the type that its kind
 * expects, so a mismatched pair fails with a ClassCastException.
 */
package app.ui2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import callbacks.PositionCallback;
import handlers.ClickHandler;
import init.InitCallback;
import itemcallbacks.IndexCallback;
import pager.PagePositionController;
import serializers.BuiltinSerializers;
import widgets.ScrollableList;

public final class DispatchRunnable implements Runnable {

    // Selects which target type and action run() uses.
    public final int kind;

    public final Object target;
    /**
     * Kind 1 reads this as a state, kind 2 always gets -1, and the other kinds use it as a
     * position or an index.
     */
    public int value;

    public DispatchRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    /**
     * Copying into a new ArrayList means later changes to the caller's list do not change which
     * callbacks run.
     */
    public DispatchRunnable(List list, int value, Throwable throwable) {
        this.kind = 1;
        BuiltinSerializers.requireNonNull(list, "initCallbacks cannot be null");
        this.target = new ArrayList(list);
        this.value = value;
    }

    public DispatchRunnable(PagePositionController controller) {
        this.kind = 2;
        this.target = controller;
        // Position -1 is fixed for this kind, and run passes it to the notifier.
        this.value = -1;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AboPremiumContentResponse) this.target).updatePosition(this.value);
                return;
            case 1:
                ArrayList arrayList = (ArrayList) this.target;
                int size = arrayList.size();
                int state = this.value;
                // Callbacks are called in list order. A state of 1 means success for all of them,
                // and any other value, for example 0, makes every callback get onInitFailed.
                for (int i = 0; i < size; i++) {
                    InitCallback initCallback = (InitCallback) arrayList.get(i);
                    if (state != 1) {
                        initCallback.onInitFailed();
                    } else {
                        initCallback.onInitialized();
                    }
                }
                return;
            case 2:
                ((PagePositionController) this.target).notifier.notifyPosition(this.value, 4);
                return;
            case 3:
                ((PositionCallback) this.target).onPosition(this.value);
                return;
            case 4:
                ((com.google.android.material.datepicker.k_2) this.target).t.smoothScrollToPosition(this.value);
                return;
            case 5:
                ((RecyclerView) this.target).smoothScrollToPosition(this.value);
                return;
            // Handles every kind not listed above, such as 6, which only the general constructor
            // can produce.
            default:
                ClickHandler clickHandler = (ClickHandler) this.target;
                int index = this.value;
                IndexCallback indexCallback = (IndexCallback) clickHandler.callback;
                // When no callback is set, the index is dropped.
                if (indexCallback != null) {
                    indexCallback.onIndex(index);
                    return;
                }
                return;
        }
    }

    /**
     * run casts this target to RecyclerView, so the list passed here must be one at run time.
     */
    public DispatchRunnable(int value, ScrollableList list) {
        this.kind = 5;
        this.value = value;
        this.target = list;
    }
}
