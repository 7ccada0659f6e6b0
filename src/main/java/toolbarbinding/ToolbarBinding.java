/*
 * Binds the app bar layout to its toolbar and its title and subtitle texts. Unlike the
 * ViewBindings lookups elsewhere, it uses the view's own findViewById, which also matches the root
 * itself.
 */
package toolbarbinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import at.apa.pdfwlclient.R;

/**
 * View binding of layout view_toolbar (the app bar included as main_toolbar).
 */
public final class ToolbarBinding implements ViewBinding {
    /**
     * Public, so callers can reach the AppBarLayout both as root and through getRoot.
     */
    @NonNull
    public final AppBarLayout root;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;

    private ToolbarBinding(@NonNull AppBarLayout root, @NonNull Toolbar toolbar, @NonNull TextView title, @NonNull TextView subtitle) {
        this.root = root;
        this.toolbar = toolbar;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = view.findViewById(R.id.toolbar_binding__title_view);
        TextView subtitle = view.findViewById(R.id.toolbar_binding__subtitle_view);
        // Picks the first missing view in the order toolbar, title, subtitle, or 0 when all are
        // there, which no view ID uses; with only the subtitle absent, missing becomes
        // toolbar_binding__subtitle_view.
        int missing = toolbar == null ? R.id.toolbar : title == null ? R.id.toolbar_binding__title_view
                : subtitle == null ? R.id.toolbar_binding__subtitle_view : 0;
        if (missing != 0) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missing));
        }
        return new ToolbarBinding((AppBarLayout) view, toolbar, title, subtitle);
    }
}
