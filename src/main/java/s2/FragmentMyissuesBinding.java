/*
 * Inflates or binds the my-issues screen's layout, a FrameLayout with no child views that the
 * binding names, so bind only checks and casts the root.
 */
package s2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout fragment_myissues.
 */
public final class FragmentMyissuesBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentMyissuesBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMyissuesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMyissuesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is created unattached and added to the parent only on request, in which case
        // the parent must not be null.
        View root = inflater.inflate(R.layout.fragment_myissues, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMyissuesBinding bind(@NonNull View rootView) {
        // A null view fails with the message rootView before the cast; a root that is not a
        // FrameLayout fails at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FragmentMyissuesBinding((FrameLayout) rootView);
    }
}
