/*
 * Binds the regions layout: a confirm Button, a RecyclerView and an included no-connection layout
 * under a LinearLayout root. inflate creates the root and bind finds confirm_button,
 * region_recyclerview and no_connection_layout in that order. bind wraps the include in
 * LayoutNoconnectionBinding and builds the instance, or throws instead if any id is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.databinding.LayoutNoconnectionBinding;

/**
 * View binding of layout fragment_regions.
 */
public final class FragmentRegionsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button confirmButton;

    /**
     * Created only after both confirmButton and regionRecyclerview were found, since the include
     * is the last id searched.
     */
    @NonNull
    public final LayoutNoconnectionBinding noConnectionLayout;

    @NonNull
    public final RecyclerView regionRecyclerview;

    private FragmentRegionsBinding(@NonNull LinearLayout rootView, @NonNull Button confirmButton, @NonNull LayoutNoconnectionBinding noConnectionLayout, @NonNull RecyclerView regionRecyclerview) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.noConnectionLayout = noConnectionLayout;
        this.regionRecyclerview = regionRecyclerview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRegionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRegionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent but with attach false gives the root parent-derived layout
        // params. The manual addView then attaches it only on request.
        View root = inflater.inflate(R.layout.fragment_regions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRegionsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.confirm_button;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            id = R.id.region_recyclerview;
            RecyclerView regionRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (regionRecyclerview == null) {
                break missingId;
            }
            // Example: with confirm_button and region_recyclerview present but
            // no_connection_layout missing, id holds R.id.no_connection_layout at the break, and
            // LayoutNoconnectionBinding.bind is never called.
            id = R.id.no_connection_layout;
            View noConnectionLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (noConnectionLayoutView == null) {
                break missingId;
            }
            LayoutNoconnectionBinding noConnectionLayout = LayoutNoconnectionBinding.bind(noConnectionLayoutView);
            // The root cast requires a LinearLayout root; any other root type throws
            // ClassCastException here.
            return new FragmentRegionsBinding((LinearLayout) rootView, confirmButton, noConnectionLayout, regionRecyclerview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
