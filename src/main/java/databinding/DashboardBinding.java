/*
 * Binds the dashboard layout, whose only required child is a swipe-to-refresh view. inflate builds
 * the tree and passes its root to bind, which finds that child and either returns the immutable
 * binding or throws a NullPointerException naming the missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.views.ApaSwipeToRefresh;

/**
 * View binding of layout fragment_dashboard.
 */
public final class DashboardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ApaSwipeToRefresh swipeRefresh;

    private DashboardBinding(@NonNull ConstraintLayout rootView, @NonNull ApaSwipeToRefresh swipeRefresh) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is always refused here and done below, so the returned view is the layout
        // root, not the parent.
        View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DashboardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The field is named swipeRefresh, but the resource entry is
            // dashboard_swipe_container, and that entry is the name an error message shows.
            id = R.id.dashboard_swipe_container;
            ApaSwipeToRefresh swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout; any other type throws ClassCastException here.
            return new DashboardBinding((ConstraintLayout) rootView, swipeRefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
