/*
 * Turns a news-ticker item layout into an object holding its RecyclerView and an included
 * no-connection layout, so callers reach both without searching the view tree. inflate always
 * delegates to bind, which looks up recycler_view first and then no_connection_layout. It wraps
 * the include in its own binding before constructing this one. Any missing id aborts with a
 * NullPointerException naming the resource, so a returned instance always has both fields set.
 */
package databinding;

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
import at.apa.pdfwlclient.databinding.LayoutNoconnectionBinding;

/**
 * View binding of layout fragment_news_ticker_item.
 */
public final class FragmentNewsTickerItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Built from the view found under no_connection_layout, not from the root, and only after
     * recyclerView was found.
     */
    @NonNull
    public final LayoutNoconnectionBinding noConnectionLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentNewsTickerItemBinding(@NonNull FrameLayout rootView, @NonNull LayoutNoconnectionBinding noConnectionLayout, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.noConnectionLayout = noConnectionLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewsTickerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewsTickerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params suited to that
        // parent. addView then attaches it on request, which needs parent to be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_news_ticker_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewsTickerItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.no_connection_layout;
            View noConnectionLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (noConnectionLayoutView == null) {
                break missingId;
            }
            LayoutNoconnectionBinding noConnectionLayout = LayoutNoconnectionBinding.bind(noConnectionLayoutView);
            return new FragmentNewsTickerItemBinding((FrameLayout) rootView, noConnectionLayout, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
