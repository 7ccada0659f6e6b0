/*
 * Resolves the toolbar inside an included app bar; it has no inflate, so it is built from a view
 * that is already inflated, as in the regions binding.
 */
package layouts;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import at.apa.pdfwlclient.R;

/**
 * View binding of the included app bar (layout view_toolbar) whose toolbar the regions screen
 * reads as content.
 */
public final class ToolbarContentBinding implements ViewBinding {
    @NonNull
    private final AppBarLayout rootView;
    @NonNull
    public final Toolbar content;

    private ToolbarContentBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarContentBinding bind(@NonNull View rootView) {
        // With one view to find, the id is checked directly instead of in a labelled block, but
        // the message is the same.
        int id = R.id.toolbar;
        Toolbar content = ViewBindings.findChildViewById(rootView, id);
        if (content == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The root passed in must be an AppBarLayout, or this cast throws.
        return new ToolbarContentBinding((AppBarLayout) rootView, content);
    }
}
