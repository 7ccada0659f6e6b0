/*
 * A plain holder whose constructor takes views that were already found, unlike the inflating
 * bindings. Nothing here checks a view's type or presence; the pager widget passes the views in
 * and callers cast them.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the latest issues pager widget's main view, built by WidgetViewLatestIssuesPager from
 * the views it looks up (pager, frame, progress bar, "show all" link, title, dots); the callers cast
 * each view to its class. variant says which layout it was built for.
 */
public final class MainBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final View pager;
    @NonNull
    public final View layout;
    @NonNull
    public final View bar;
    @NonNull
    public final View showAllLink;
    @NonNull
    public final View title;
    @NonNull
    public final View dots;
    /**
     * An int tag with no checked range; the binding itself never reads it.
     */
    public final int variant;

    /**
     * The constructor assigns every view as given, relying on the non-null annotations without
     * checking them.
     */
    public MainBinding(@NonNull View root, @NonNull View pager, @NonNull View layout, @NonNull View bar, @NonNull View showAllLink,
            @NonNull View title, @NonNull View dots, int variant) {
        this.root = root;
        this.pager = pager;
        this.layout = layout;
        this.bar = bar;
        this.showAllLink = showAllLink;
        this.title = title;
        this.dots = dots;
        this.variant = variant;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
