/*
 * Wraps an already inflated app bar view in a binding whose only field is that root view, with no
 * child lookups.
 */
package app.dispatch;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.appbar.AppBarLayout;

/**
 * View binding of the included app bar (layout view_toolbar) that the article reader reads as appBarLayout.
 */
public final class AppBarBinding implements ViewBinding {
    @NonNull
    public final AppBarLayout appBarLayout;

    private AppBarBinding(@NonNull AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        return appBarLayout;
    }

    @NonNull
    public static AppBarBinding bind(@NonNull View rootView) {
        // The view passed in becomes the binding's root, and a view that is not an AppBarLayout
        // throws ClassCastException.
        return new AppBarBinding((AppBarLayout) rootView);
    }
}
