/*
 * Inflates or binds the live content layout: a FrameLayout holding a ViewPager2 and the included
 * no-connection layout. inflate creates the tree and passes it to bind, which looks up both views
 * and gives them out as fields; a missing one aborts with its resource name.
 */
package s2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.databinding.LayoutNoconnectionBinding;

/**
 * View binding of layout live_content.
 */
public final class LiveContentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LayoutNoconnectionBinding noConnection;

    @NonNull
    public final ViewPager2 viewPager;

    private LiveContentBinding(@NonNull FrameLayout rootView, @NonNull LayoutNoconnectionBinding noConnection, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.noConnection = noConnection;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LiveContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LiveContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the same call serves both cases; a true attachToParent
        // then needs a parent.
        View root = inflater.inflate(R.layout.live_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LiveContentBinding bind(@NonNull View rootView) {
        int id;
        // The pager is checked first, so when both views are missing the error names view_pager;
        // id always holds the ID being looked for when the block is left.
        missingId: {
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
            // The nested layout gets its own binding, so its views are reached through
            // noConnection.
            LayoutNoconnectionBinding noConnection = LayoutNoconnectionBinding.bind(noConnectionView);
            return new LiveContentBinding((FrameLayout) rootView, noConnection, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
