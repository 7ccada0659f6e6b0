/*
 * Wraps an inflated bookmarks layout so callers hold typed references to its RecyclerView, its
 * SwipeRefreshLayout and the included layout_nocontent view. Both inflate overloads end in bind,
 * which resolves every required child once and then either returns a complete instance or throws.
 * The private constructor is only called from bind, so no instance ever carries a null field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.databinding.LayoutNocontentBinding;

/**
 * View binding of layout fragment_bookmarks.
 */
public final class FragmentBookmarksBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Nested binding created from the view found under layout_nocontent rather than from the root
     * itself.
     */
    @NonNull
    public final LayoutNocontentBinding layoutNocontent;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    private FragmentBookmarksBinding(@NonNull LinearLayout rootView, @NonNull LayoutNocontentBinding layoutNocontent, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.layoutNocontent = layoutNocontent;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookmarksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBookmarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is always false here and is done by hand below, so passing true with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_bookmarks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookmarksBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break leaves id naming the first
        // missing view. For example, with recycler_view present but swipe_refresh_layout absent,
        // the message names swipe_refresh_layout and layout_nocontent is never searched.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }
            id = R.id.layout_nocontent;
            View layoutNocontentView = ViewBindings.findChildViewById(rootView, id);
            if (layoutNocontentView == null) {
                break missingId;
            }
            LayoutNocontentBinding layoutNocontent = LayoutNocontentBinding.bind(layoutNocontentView);
            return new FragmentBookmarksBinding((LinearLayout) rootView, layoutNocontent, recyclerView, swipeRefreshLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
