/*
 * Wraps the status include's root view, which is itself the status container. bind casts that one
 * view to ConstraintLayout and stores it as both rootView and statusContainer, so the two fields
 * always hold the same object.
 */
package app.widgetstate;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of the included status layout (layout layout_noconnection) that shows the offline status; its root is
 * statusContainer.
 */
public final class StatusLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout statusContainer;

    private StatusLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout statusContainer) {
        this.rootView = rootView;
        this.statusContainer = statusContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StatusLayoutBinding bind(@NonNull View rootView) {
        // Callers outside Kotlin can still pass null despite the annotation, so this check throws
        // with the parameter's name before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new StatusLayoutBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView);
    }
}
