/*
 * Wraps the root of layout_livecontent_webview and nothing else. No child view is looked up, so
 * bind only checks and casts the root.
 */
package app.databinding;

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
 * View binding of layout layout_livecontent_webview; a frame round the vg_pager web view
 */
public final class LayoutLivecontentWebviewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private LayoutLivecontentWebviewBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutLivecontentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutLivecontentWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added to the parent afterwards, so attachToParent true requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.layout_livecontent_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutLivecontentWebviewBinding bind(@NonNull View rootView) {
        // The annotation does not stop a Java caller from passing null, so this check turns it
        // into a NullPointerException named rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a FrameLayout fails with a ClassCastException.
        return new LayoutLivecontentWebviewBinding((FrameLayout) rootView);
    }
}
