package app.feed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;

import androidx.viewbinding.ViewBinding;

/**
 * A list with pull-to-refresh and a header row binding.
 */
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

    @Override
    public final View getRoot() {
        // Every variant returns the root.
        switch (this.variant) {
            case 0:
                return this.root;
            default:
                return this.root;
        }
    }
}
