/*
 * Holds views of the activity_abo_code screen that were found elsewhere. It does no lookups of its
 * own and only hands them out.
 */
package binding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;

import toolbarbinding.ToolbarBinding;

/**
 * View binding of layout activity_abo_code (0x7f0d001c). AboCodeActivity looks the views up itself
 * and builds this: the content frame (top_banner_wrapper) and the included app bar (main_toolbar).
 */
public final class ActivityAboCodeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final ToolbarBinding toolbarLayout;

    public ActivityAboCodeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout contentContainer, @NonNull ToolbarBinding toolbarLayout) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
