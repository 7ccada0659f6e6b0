/*
 * Gives typed access to the FrameLayout root of the live-content webview layout and binds no child
 * views. Both inflate overloads hand the root to bind, which only checks it for null and casts it.
 */
package databinding;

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
 * View binding of layout fragment_live_content_webview.
 */
public final class FragmentLiveContentWebviewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentLiveContentWebviewBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLiveContentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLiveContentWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_live_content_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLiveContentWebviewBinding bind(@NonNull View rootView) {
        // With no child lookups there is no id to report, so a null root is rejected here with the
        // parameter name. A root that is not a FrameLayout throws ClassCastException at the cast
        // below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FragmentLiveContentWebviewBinding((FrameLayout) rootView);
    }
}
