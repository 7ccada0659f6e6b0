/*
 * Holds typed references to the views of the gridshelf layout. The root is a FrameLayout holding a
 * RecyclerView, an ApaSwipeToRefresh and two included rows, and each included row is wrapped in
 * its own binding (LayoutErrorRowBinding, LayoutNocontentBinding). inflate builds the view tree
 * and passes its root to bind. bind looks up every required child by id and returns a binding only
 * when all of them exist. A missing view ends the lookup with a NullPointerException naming its
 * id, so a layout that drops or renames one of these ids fails at bind time.
 */
package at.apa.pdfwlclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.views.ApaSwipeToRefresh;

/**
 * View binding of layout gridshelf; the archive grid of issues
 */
public final class GridshelfBinding implements ViewBinding {
    /**
     * The top of the bound tree, returned by getRoot. Unlike the public fields, it is not looked
     * up by id but is the view bind was given.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LayoutErrorRowBinding errorstateContent;

    @NonNull
    public final LayoutNocontentBinding nocontentContent;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ApaSwipeToRefresh refreshLayout;

    private GridshelfBinding(@NonNull FrameLayout rootView, @NonNull LayoutErrorRowBinding errorstateContent, @NonNull LayoutNocontentBinding nocontentContent, @NonNull RecyclerView recyclerView, @NonNull ApaSwipeToRefresh refreshLayout) {
        this.rootView = rootView;
        this.errorstateContent = errorstateContent;
        this.nocontentContent = nocontentContent;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GridshelfBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GridshelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's layout_ attributes are resolved against it, but
        // attaching is left to the next step. A true attachToParent with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.gridshelf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GridshelfBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so when break leaves the labeled block, the
        // exception below names exactly the first view that was not found.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.refresh_layout;
            ApaSwipeToRefresh refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }
            id = R.id.errorstate_content;
            View errorstateContentView = ViewBindings.findChildViewById(rootView, id);
            if (errorstateContentView == null) {
                break missingId;
            }
            // The included row gets its own binding, with the found view as that binding's root.
            LayoutErrorRowBinding errorstateContent = LayoutErrorRowBinding.bind(errorstateContentView);
            id = R.id.nocontent_content;
            View nocontentContentView = ViewBindings.findChildViewById(rootView, id);
            if (nocontentContentView == null) {
                break missingId;
            }
            LayoutNocontentBinding nocontentContent = LayoutNocontentBinding.bind(nocontentContentView);
            // The root must be a FrameLayout; any other view type makes this cast throw
            // ClassCastException.
            return new GridshelfBinding((FrameLayout) rootView, errorstateContent, nocontentContent, recyclerView, refreshLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
