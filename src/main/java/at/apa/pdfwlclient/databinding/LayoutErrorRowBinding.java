/*
 * Wraps the root of the layout_error_row layout. bind looks up no children; it only checks the
 * root and casts it.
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
 * View binding of layout layout_error_row; the included loading/error row; its root is rootAlt
 */
public final class LayoutErrorRowBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout rootAlt;

    private LayoutErrorRowBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout rootAlt) {
        this.rootView = rootView;
        this.rootAlt = rootAlt;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutErrorRowBinding bind(@NonNull View rootView) {
        // The explicit check turns a null argument into a NullPointerException with the message
        // rootView, even though the parameter is marked NonNull.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // getRoot and rootAlt return the same view. The root must be a ConstraintLayout or the
        // cast throws.
        return new LayoutErrorRowBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView);
    }
}
