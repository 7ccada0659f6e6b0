/*
 * Keeps a ConstraintLayout root and two buttons handed in by its builder, together with an int
 * variant, and returns the root as the binding's root view; it looks nothing up and checks nothing
 * itself.
 */
package binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the rating sheet (RatingDialog looks the views up itself and builds this): the root
 * and its two buttons; variant says which layout it was built for.
 */
public final class PodcastBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    /**
     * Stored exactly as passed; no code here branches on it.
     */
    public final int variant;

    public PodcastBinding(@NonNull ConstraintLayout root, @NonNull Button firstButton, @NonNull Button secondButton, int variant) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.variant = variant;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
