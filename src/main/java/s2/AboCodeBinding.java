/*
 * Inflates or binds the subscription code screen's layout and holds typed references to its list,
 * code field, search button, progress overlay and the nested no-connection layout. inflate builds
 * the view tree and hands it to bind. bind looks up each required view in a fixed order and fails
 * on the first absent one, so a binding, once made, holds only non-null views. The root must be
 * the layout's LinearLayout.
 */
package s2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.databinding.LayoutNoconnectionBinding;

/**
 * View binding of layout abo_code.
 */
public final class AboCodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView abocodeList;

    @NonNull
    public final LayoutNoconnectionBinding connectionStateContainer;

    @NonNull
    public final EditText counterCode;

    @NonNull
    public final Button counterCodeSearch;

    @NonNull
    public final FrameLayout progressContainerOverlay;

    private AboCodeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView abocodeList, @NonNull LayoutNoconnectionBinding connectionStateContainer, @NonNull EditText counterCode, @NonNull Button counterCodeSearch, @NonNull FrameLayout progressContainerOverlay) {
        this.rootView = rootView;
        this.abocodeList = abocodeList;
        this.connectionStateContainer = connectionStateContainer;
        this.counterCode = counterCode;
        this.counterCodeSearch = counterCodeSearch;
        this.progressContainerOverlay = progressContainerOverlay;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AboCodeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AboCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and, when asked, added by hand; with a parent
        // its layout params are still made from it, so a true attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.abo_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AboCodeBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so a break leaves id at the first missing view;
        // with the list present but the code field absent, for instance, the error names
        // counter_code.
        missingId: {
            id = R.id.abocode_list;
            RecyclerView abocodeList = ViewBindings.findChildViewById(rootView, id);
            if (abocodeList == null) {
                break missingId;
            }
            id = R.id.counter_code;
            EditText counterCode = ViewBindings.findChildViewById(rootView, id);
            if (counterCode == null) {
                break missingId;
            }
            id = R.id.counter_code_search;
            Button counterCodeSearch = ViewBindings.findChildViewById(rootView, id);
            if (counterCodeSearch == null) {
                break missingId;
            }
            id = R.id.progress_container_overlay;
            FrameLayout progressContainerOverlay = ViewBindings.findChildViewById(rootView, id);
            if (progressContainerOverlay == null) {
                break missingId;
            }
            id = R.id.connection_state_container;
            View connectionStateContainerView = ViewBindings.findChildViewById(rootView, id);
            if (connectionStateContainerView == null) {
                break missingId;
            }
            // The included no-connection layout is found as a plain view and bound by its own
            // binding, which checks that layout's views in turn.
            LayoutNoconnectionBinding connectionStateContainer = LayoutNoconnectionBinding.bind(connectionStateContainerView);
            return new AboCodeBinding((LinearLayout) rootView, abocodeList, connectionStateContainer, counterCode, counterCodeSearch, progressContainerOverlay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
