/*
 * A view binding for the fragment_calvitra layout, holding the list, the no-connection row and the
 * swipe-to-refresh container. inflate loads the layout and passes the root to bind. bind looks up
 * recyclerview, then noconnection, then swipetorefresh, and stops at the first one missing,
 * throwing a NullPointerException that names it. The no-connection row is wrapped in its own
 * LayoutErrorRowBinding.
 */
package app.widgetstate;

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
import at.apa.pdfwlclient.databinding.LayoutErrorRowBinding;
import at.apa.pdfwlclient.views.ApaSwipeToRefresh;

/**
 * View binding of layout fragment_calvitra (the multi-row shelf tab: its rows in a list that is pulled to refresh,
 * and the no-connection row).
 */
public final class FragmentCalvitraBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LayoutErrorRowBinding simpleRow;

    @NonNull
    public final ApaSwipeToRefresh swipeRefresh;

    /**
     * The constructor is private, so every instance comes from bind with all three parts already
     * found.
     */
    private FragmentCalvitraBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull LayoutErrorRowBinding simpleRow, @NonNull ApaSwipeToRefresh swipeRefresh) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.simpleRow = simpleRow;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCalvitraBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root gets no layout parameters and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCalvitraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and added afterwards only if asked;
        // attachToParent set to true needs a non-null parent, or addView throws.
        View root = inflater.inflate(R.layout.fragment_calvitra, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCalvitraBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block keeps in id whichever lookup failed, so the exception can name it.
        missingId: {
            id = R.id.recyclerview;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.noconnection;
            View simpleRowView = ViewBindings.findChildViewById(rootView, id);
            if (simpleRowView == null) {
                break missingId;
            }
            // noconnection is an included layout, so its view is bound through
            // LayoutErrorRowBinding before the last lookup runs.
            LayoutErrorRowBinding simpleRow = LayoutErrorRowBinding.bind(simpleRowView);
            id = R.id.swipetorefresh;
            ApaSwipeToRefresh swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            // The root is cast to LinearLayout, which throws ClassCastException if the layout's
            // root is of another type.
            return new FragmentCalvitraBinding((LinearLayout) rootView, recyclerView, simpleRow, swipeRefresh);
        }
        // For example, a layout lacking both noconnection and swipetorefresh reports noconnection,
        // because the lookups stop at the first one missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
