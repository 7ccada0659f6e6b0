/*
 * Binds the news-ticker screen layout: a SwipeRefreshLayout, a ViewPager2 and an included
 * no-connection layout, all below a FrameLayout root. inflate hands the freshly inflated root to
 * bind, which searches for the three ids in a fixed order. It builds the nested binding from the
 * found include view and only then calls the private constructor, so every public field is
 * non-null once an instance exists.
 */
package databinding;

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
import at.apa.pdfwlclient.databinding.LayoutNoconnectionBinding;

/**
 * View binding of layout fragment_newsticker.
 */
public final class FragmentNewstickerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LayoutNoconnectionBinding noConnection;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final ViewPager2 viewPager;

    private FragmentNewstickerBinding(@NonNull FrameLayout rootView, @NonNull LayoutNoconnectionBinding noConnection, @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.noConnection = noConnection;
        this.swipeRefresh = swipeRefresh;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent the root is inflated without a container, so its XML layout_* attributes are
     * not applied until some container assigns layout params.
     */
    @NonNull
    public static FragmentNewstickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewstickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_newsticker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewstickerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Search order is swipe_refresh, view_pager, no_connection. If both of the last two
            // were absent, only view_pager would be reported, because the block is left at the
            // first failure.
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }
            id = R.id.no_connection;
            View noConnectionView = ViewBindings.findChildViewById(rootView, id);
            if (noConnectionView == null) {
                break missingId;
            }
            LayoutNoconnectionBinding noConnection = LayoutNoconnectionBinding.bind(noConnectionView);
            return new FragmentNewstickerBinding((FrameLayout) rootView, noConnection, swipeRefresh, viewPager);
        }
        // getResourceName yields the full package:type/entry name of the id that failed, and that
        // name is appended to the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
