/*
 * Inflates the multishelf layout or wraps an inflated one, and resolves its recycler view, refresh
 * layout and included footer once into final fields. Both inflate overloads end in bind, which
 * looks the children up by id in a fixed order, stops at the first one absent and throws with that
 * id's name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.databinding.LayoutNoconnectionBinding;
import at.apa.pdfwlclient.views.ApaSwipeToRefresh;

/**
 * View binding of layout multishelf.
 */
public final class MultishelfBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView calvitraRowsRecyclerView;

    @NonNull
    public final ApaSwipeToRefresh calvitraRowsRefreshLayout;

    /**
     * A binding of the included footer, not a plain view, so its own children are reached through
     * it.
     */
    @NonNull
    public final LayoutNoconnectionBinding footerHolder;

    private MultishelfBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView calvitraRowsRecyclerView, @NonNull ApaSwipeToRefresh calvitraRowsRefreshLayout, @NonNull LayoutNoconnectionBinding footerHolder) {
        this.rootView = rootView;
        this.calvitraRowsRecyclerView = calvitraRowsRecyclerView;
        this.calvitraRowsRefreshLayout = calvitraRowsRefreshLayout;
        this.footerHolder = footerHolder;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MultishelfBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MultishelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false and the view is added by hand, because inflating with true
        // would return the parent, not the layout root that bind needs.
        View root = inflater.inflate(R.layout.multishelf, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultishelfBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so after a break it names the first view that was not
        // found.
        int id;
        missingId: {
            id = R.id.calvitra_rows_recycler_view;
            RecyclerView calvitraRowsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (calvitraRowsRecyclerView == null) {
                break missingId;
            }
            id = R.id.calvitra_rows_refresh_layout;
            ApaSwipeToRefresh calvitraRowsRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (calvitraRowsRefreshLayout == null) {
                break missingId;
            }
            id = R.id.footer_holder;
            View footerHolderView = ViewBindings.findChildViewById(rootView, id);
            if (footerHolderView == null) {
                break missingId;
            }
            LayoutNoconnectionBinding footerHolder = LayoutNoconnectionBinding.bind(footerHolderView);
            // The cast requires the layout's root to be a LinearLayout; any other root throws
            // ClassCastException.
            return new MultishelfBinding((LinearLayout) rootView, calvitraRowsRecyclerView, calvitraRowsRefreshLayout, footerHolder);
        }
        // Reached only by a break; getResourceName turns the numeric id into a package:type/entry
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
