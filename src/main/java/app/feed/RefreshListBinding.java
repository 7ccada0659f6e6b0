/*
 * Binding for a FrameLayout page holding a list, its pull-to-refresh view and a header row. bind
 * finds all three children and names the first missing one in a NullPointerException. It then
 * binds the header through SimpleRowBinding.bindExtended and always produces variant 0.
 */
package app.feed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.R;

public final class RefreshListBinding implements ViewBinding {
    public final FrameLayout root;
    public final int variant;
    public final RecyclerView list;
    public final ApaSwipeToRefresh refresher;
    public final SimpleRowBinding header;

    public RefreshListBinding(FrameLayout root, SimpleRowBinding header, RecyclerView list, ApaSwipeToRefresh refresher, int variant) {
        this.variant = variant;
        this.root = root;
        this.header = header;
        this.list = list;
        this.refresher = refresher;
    }

    /**
     * Binds the bookmarks page (fragment_bookmarks): a FrameLayout root holding the empty-state
     * header row, the list and its pull-to-refresh, as the my-issues page binds its own layout.
     */
    public static RefreshListBinding bind(View rootView) {
        View headerView = ViewBindings.findChildViewById(rootView, R.id.header);
        RecyclerView list = ViewBindings.findChildViewById(rootView, R.id.list);
        ApaSwipeToRefresh refresher = ViewBindings.findChildViewById(rootView, R.id.refresher);
        // All three lookups run before any check. The missing id is picked header first, then
        // list, then refresher, so with list and refresher both absent the message names list.
        if (headerView == null || list == null || refresher == null) {
            int missingId = headerView == null ? R.id.header : list == null ? R.id.list : R.id.refresher;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(missingId));
        }
        // bindExtended runs after the checks and can throw its own NullPointerException for a
        // missing header child. The FrameLayout cast fails if the root is any other type.
        return new RefreshListBinding((FrameLayout) rootView, SimpleRowBinding.bindExtended(headerView), list, refresher, 0);
    }

    @Override
    public final View getRoot() {
        switch (this.variant) {
            case 0:
                return this.root;
            default:
                return this.root;
        }
    }
}
