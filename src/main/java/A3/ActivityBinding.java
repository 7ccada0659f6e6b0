/*
 * Binds the podcast episode details layout into typed fields. inflate builds the layout's view
 * tree and passes its root to bind. bind looks up the lead and title text views, the scroll view
 * and the included toolbar by id. It then either builds the binding or throws, naming the first id
 * it could not find. The fields are final and set once in the private constructor, so a binding
 * only ever comes from inflate or bind.
 */
package A3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import toolbarbinding.ToolbarBinding;

/**
 * View binding of layout activity_audio_podcast_details; the details page of a podcast episode
 */
public final class ActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView lead;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView title;

    @NonNull
    public final ToolbarBinding toolbarInclude;

    private ActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView lead, @NonNull NestedScrollView scrollView, @NonNull TextView title, @NonNull ToolbarBinding toolbarInclude) {
        this.rootView = rootView;
        this.lead = lead;
        this.scrollView = scrollView;
        this.title = title;
        this.toolbarInclude = toolbarInclude;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attachToRoot false even when a parent is given, so the
        // parent only supplies layout params. The view is added by hand below, and bind always
        // receives the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.activity_audio_podcast_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block sends every failed lookup to one error path. id is set before each
        // lookup, so after a break it holds the missing id. For example, a layout without
        // R.id.title breaks out with id == R.id.title after lead and scroll_view were found.
        missingId: {
            id = R.id.lead;
            TextView lead = ViewBindings.findChildViewById(rootView, id);
            if (lead == null) {
                break missingId;
            }
            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.toolbar_include;
            View toolbarIncludeView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarIncludeView == null) {
                break missingId;
            }
            ToolbarBinding toolbarInclude = ToolbarBinding.bind(toolbarIncludeView);
            // The root must be the LinearLayout itself; any other view type makes this cast throw
            // ClassCastException.
            return new ActivityBinding((LinearLayout) rootView, lead, scrollView, title, toolbarInclude);
        }
        // getResourceName turns the missing id into its package:type/name form for the message,
        // and throws Resources.NotFoundException if the id is no resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
