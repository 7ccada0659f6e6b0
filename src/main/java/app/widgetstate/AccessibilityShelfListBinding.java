/*
 * A view binding for the accessibility_shelf layout. inflate loads the layout, and bind checks
 * that the required recycler_view child exists before building the binding. The layout's root
 * LinearLayout serves both as the binding root and as shelfContainer, so hiding the container
 * hides the whole layout. A missing child is reported by a NullPointerException naming its
 * resource.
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

/**
 * View binding of layout accessibility_shelf as the accessibility shelf tab reads it: the shelf (the whole layout,
 * hidden while offline) and its list of issues.
 */
public final class AccessibilityShelfListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout shelfContainer;

    @NonNull
    public final RecyclerView issueList;

    /**
     * The constructor is private, so instances come only from bind, which has already found every
     * view the fields hold.
     */
    private AccessibilityShelfListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout shelfContainer, @NonNull RecyclerView issueList) {
        this.rootView = rootView;
        this.shelfContainer = shelfContainer;
        this.issueList = issueList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccessibilityShelfListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout parameters from a container and is
        // not attached to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccessibilityShelfListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is always inflated unattached and added afterwards, so the returned view is the
        // layout's own root. attachToParent set to true needs a non-null parent, or addView
        // throws.
        View root = inflater.inflate(R.layout.accessibility_shelf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccessibilityShelfListBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets a failed lookup break out while id still holds the resource that
        // was not found.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView issueList = ViewBindings.findChildViewById(rootView, id);
            if (issueList == null) {
                break missingId;
            }
            // The root is cast to LinearLayout, which throws ClassCastException if the layout's
            // root is anything else, and it is passed twice because it is also shelfContainer.
            return new AccessibilityShelfListBinding((LinearLayout) rootView, (LinearLayout) rootView, issueList);
        }
        // getResourceName turns the id into its package-qualified name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
