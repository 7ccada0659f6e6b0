/*
 * Either constructor fills exactly one of childView and content and leaves the other null. variant
 * is stored as passed, and reading it is how a caller knows which of the two fields is set.
 */
package bindings;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import at.apa.pdfwlclient.views.ApaSwipeToRefresh;

/**
 * Binding built by hand from the views its screen looked up. Variant 7 is the dashboard tab (layout
 * fragment_dashboard): its root and childView, the pull-to-refresh frame. Variant 13 is the offline action widget:
 * the widget view and its content. The field of the other variant is null.
 */
public final class ToolbarBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    public final ApaSwipeToRefresh childView;

    public final OfflineActionContentBinding content;

    public final int variant;

    /**
     * The root must be a FrameLayout for this form, but it is kept as a plain View.
     */
    public ToolbarBinding(int variant, @NonNull FrameLayout rootView, @NonNull ApaSwipeToRefresh childView) {
        this.variant = variant;
        this.rootView = rootView;
        this.childView = childView;
        this.content = null;
    }

    /**
     * Accepts any View as root and stores the nested content binding.
     */
    public ToolbarBinding(int variant, @NonNull View rootView, @NonNull OfflineActionContentBinding content) {
        this.variant = variant;
        this.rootView = rootView;
        this.childView = null;
        this.content = content;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
