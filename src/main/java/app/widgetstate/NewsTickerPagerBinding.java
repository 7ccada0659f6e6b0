/*
 * Binds the news ticker layout's views to typed fields. inflate loads R.layout.fragment_newsticker
 * and passes its root to bind. bind finds the pager, the refresh frame and the status include by
 * ID, and wraps the include in its own StatusLayoutBinding. The first ID that is not found ends
 * the lookup and is named in a NullPointerException, so a returned binding always has all three
 * views.
 */
package app.widgetstate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout fragment_newsticker as the news ticker tab reads it: the channel pager, the pull-to-refresh
 * frame and the included status layout.
 */
public final class NewsTickerPagerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final SwipeRefreshLayout refresh;

    @NonNull
    public final StatusLayoutBinding statusLayout;

    /**
     * Private, so every instance comes from bind after all three views have been found.
     */
    private NewsTickerPagerBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 pager, @NonNull SwipeRefreshLayout refresh, @NonNull StatusLayoutBinding statusLayout) {
        this.rootView = rootView;
        this.pager = pager;
        this.refresh = refresh;
        this.statusLayout = statusLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsTickerPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewsTickerPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated detached and added by hand afterwards. With attachToParent
        // true the parent must not be null, or addView throws.
        View root = inflater.inflate(R.layout.fragment_newsticker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewsTickerPagerBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its ID in id before the lookup, so a break out of the block leaves id
        // at the missing ID. For example, a layout without swipe_refresh breaks with id ==
        // R.id.swipe_refresh, and the message names that resource.
        missingId: {
            id = R.id.view_pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            id = R.id.swipe_refresh;
            SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
            if (refresh == null) {
                break missingId;
            }
            id = R.id.no_connection;
            View statusLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (statusLayoutView == null) {
                break missingId;
            }
            StatusLayoutBinding statusLayout = StatusLayoutBinding.bind(statusLayoutView);
            // The cast needs the layout's root to be a FrameLayout; any other root type throws
            // ClassCastException here.
            return new NewsTickerPagerBinding((FrameLayout) rootView, pager, refresh, statusLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
