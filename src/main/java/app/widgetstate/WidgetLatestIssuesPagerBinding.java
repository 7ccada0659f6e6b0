/*
 * Holds already built parts for a pager widget. Unlike the other bindings it has a public
 * constructor and no bind or inflate. The caller must therefore look up the row, main and overlay
 * bindings itself and pass them in with the root. getRoot returns that root as given, and nothing
 * is checked.
 */
package app.widgetstate;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.binding.MainBinding;
import app.feed.SimpleRowBinding;

/**
 * View binding of the latest issues pager widget (declared nowhere; WidgetViewLatestIssuesPager builds it from the
 * views it looks up): the offline row, the main view and the error/debug overlay. variant says which layout it was
 * built for.
 */
public final class WidgetLatestIssuesPagerBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final SimpleRowBinding row;
    @NonNull
    public final MainBinding main;
    @NonNull
    public final WidgetErrorOverlayBinding overlay;
    /**
     * An int stored unchanged by the constructor; the class itself never reads it.
     */
    public final int variant;

    public WidgetLatestIssuesPagerBinding(@NonNull View rootView, @NonNull SimpleRowBinding row, @NonNull MainBinding main,
            @NonNull WidgetErrorOverlayBinding overlay, int variant) {
        this.rootView = rootView;
        this.row = row;
        this.main = main;
        this.overlay = overlay;
        this.variant = variant;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
