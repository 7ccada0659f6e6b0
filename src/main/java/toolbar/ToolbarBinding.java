/*
 * Inflates or binds the Weekli screen's layout, a FrameLayout whose one required child is its
 * WebView, exposed as view; inflate builds the tree and hands it to bind.
 */
package toolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout activity_weekli; the Weekli web screen
 */
public final class ToolbarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final WebView view;

    private ToolbarBinding(@NonNull FrameLayout rootView, @NonNull WebView view) {
        this.rootView = rootView;
        this.view = view;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Created unattached and added on request, so a true attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_weekli, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the layout's FrameLayout root; the WebView is searched for among its
     * descendants.
     */
    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.weekli_web_view;
            WebView view = ViewBindings.findChildViewById(rootView, id);
            // When the WebView is absent, the block is left with id still set to weekli_web_view,
            // and the exception below names it by resource name.
            if (view == null) {
                break missingId;
            }
            return new ToolbarBinding((FrameLayout) rootView, view);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
