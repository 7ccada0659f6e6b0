/*
 * Inflates the privacy layout or wraps an inflated one; bind has no children to look up and only
 * casts the root to FrameLayout.
 */
package h;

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
 * View binding of layout privacy_layout; the frame the consent SDK shows its privacy settings in
 */
public final class PrivacyLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private PrivacyLayoutBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivacyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so root is the frame itself, never the parent;
        // attachToParent with a null parent throws.
        View root = inflater.inflate(R.layout.privacy_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PrivacyLayoutBinding bind(@NonNull View rootView) {
        // rootView is annotated non-null, but a Java caller can still pass null; this fails at
        // once with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other type throws ClassCastException.
        return new PrivacyLayoutBinding((FrameLayout) rootView);
    }
}
