/*
 * Holds one of two sets of views. bind fills the views of activity_grid_shelf; the public
 * constructor takes a content, header and variant assembled by hand. Which constructor ran decides
 * which fields are set.
 */
package podcast;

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
 * View binding of layout activity_grid_shelf (the grid shelf screen: a toolbar over the frame of the
 * grid fragment, inflate); also built by hand by the web view widget from its content and header
 * bindings (variant 16) and by the RSS widget from its offline row and its content (variant 13), whose
 * parts the callers cast to their class. The fields of the other use
 * are null.
 */
public final class PodcastBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    public final FrameLayout contentFrame;

    public final ToolbarViewBinding toolbar;

    public final Object content;

    public final Object header;

    public final int variant;

    /**
     * Does no lookups: the root, content and header are stored as given, and contentFrame and
     * toolbar stay null.
     */
    public PodcastBinding(@NonNull View rootView, @NonNull Object content, @NonNull Object header, int variant) {
        this.rootView = rootView;
        this.contentFrame = null;
        this.toolbar = null;
        this.content = content;
        this.header = header;
        this.variant = variant;
    }

    /**
     * Used only by bind. content and header stay null and variant is 0.
     */
    private PodcastBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame, @NonNull ToolbarViewBinding toolbar) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
        this.content = null;
        this.header = null;
        this.variant = 0;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PodcastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PodcastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against the parent for layout params without attaching; addView attaches only
        // when asked.
        View root = inflater.inflate(R.layout.activity_grid_shelf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PodcastBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so leaving the block names the first missing
        // view: fragment_container first, then toolbar_include.
        missingId: {
            id = R.id.fragment_container;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }
            id = R.id.toolbar_include;
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            ToolbarViewBinding toolbar = ToolbarViewBinding.bind(toolbarView);
            // The root of activity_grid_shelf must be a LinearLayout for this cast to succeed.
            return new PodcastBinding((LinearLayout) rootView, contentFrame, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
