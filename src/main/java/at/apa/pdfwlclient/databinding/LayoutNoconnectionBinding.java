/*
 * Wraps the root of the layout_noconnection layout. bind looks up no children, so the binding is
 * just the root view cast to ConstraintLayout.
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
 * View binding of layout layout_noconnection; the included "no connection" state; its root is the noconnection view
 */
public final class LayoutNoconnectionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout noconnection;

    private LayoutNoconnectionBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout noconnection) {
        this.rootView = rootView;
        this.noconnection = noconnection;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutNoconnectionBinding bind(@NonNull View rootView) {
        // A null argument fails here with a NullPointerException whose message is rootView, even
        // though the parameter is marked NonNull.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // getRoot and noconnection are the same view. A root of another type makes this cast throw
        // ClassCastException.
        return new LayoutNoconnectionBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView);
    }
}
