/*
 * Inflates the activity_regions layout or wraps an inflated one and resolves its content frame and
 * included toolbar. bind looks up content, then the include by toolbar_include, and wraps the
 * include through ToolbarContentBinding.bind, which resolves the toolbar inside it; the first id
 * absent ends in an exception naming it.
 */
package layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout activity_regions; the regions screen: a toolbar over the frame of the regions fragment
 */
public final class PodcastBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final ToolbarContentBinding toolbar;

    private PodcastBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content, @NonNull ToolbarContentBinding toolbar) {
        this.rootView = rootView;
        this.content = content;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PodcastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PodcastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so root is the layout's own root; attachToParent
        // with a null parent throws.
        View root = inflater.inflate(R.layout.activity_regions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PodcastBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.content;
            FrameLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }
            // Looked up by toolbar_include; the view found must be the app bar root that
            // ToolbarContentBinding casts.
            id = R.id.toolbar_include;
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            // A missing toolbar inside the include throws from that bind with its own message.
            ToolbarContentBinding toolbar = ToolbarContentBinding.bind(toolbarView);
            // The cast requires a LinearLayout root; otherwise ClassCastException.
            return new PodcastBinding((LinearLayout) rootView, content, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
