/*
 * Binds the included app bar, whose root must be an AppBarLayout, and exposes its toolbar as view;
 * the private constructor leaves bind as the only way in.
 */
package podcast;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import at.apa.pdfwlclient.R;

/**
 * View binding of the included app bar (layout view_toolbar) whose toolbar the grid shelf screen
 * reads as view.
 */
public final class ToolbarViewBinding implements ViewBinding {
    @NonNull
    private final AppBarLayout rootView;
    @NonNull
    public final Toolbar view;

    private ToolbarViewBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar view) {
        this.rootView = rootView;
        this.view = view;
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarViewBinding bind(@NonNull View rootView) {
        int id = R.id.toolbar;
        Toolbar view = ViewBindings.findChildViewById(rootView, id);
        // Without the toolbar among the root's descendants, the error names its ID by resource
        // name; a root of another type passes this check and fails at the cast below.
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return new ToolbarViewBinding((AppBarLayout) rootView, view);
    }
}
