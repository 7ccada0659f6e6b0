/*
 * Wraps the root of the layout_nocontent layout. bind looks up no children, so the binding is only
 * that root cast to ConstraintLayout.
 */
package at.apa.pdfwlclient.databinding;

import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout layout_nocontent; the included "no content" state; its root is the nocontent view
 */
public final class LayoutNocontentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout nocontent;

    private LayoutNocontentBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout nocontent) {
        this.rootView = rootView;
        this.nocontent = nocontent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNocontentBinding bind(@NonNull View rootView) {
        // A null argument stops here with a NullPointerException whose message is rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // getRoot and nocontent are the same view. A root that is not a ConstraintLayout makes
        // this cast throw ClassCastException.
        return new LayoutNocontentBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView);
    }
}
