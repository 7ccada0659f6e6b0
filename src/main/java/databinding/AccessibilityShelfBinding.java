/*
 * Inflates or binds the accessibility shelf, a LinearLayout holding a header TextView, a
 * TintedProgressBar and a RecyclerView. The inflate overloads always inflate without attaching,
 * attach by hand if asked, and finish in bind. bind looks the three views up in order and throws,
 * naming the first one not found.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.views.TintedProgressBar;

/**
 * View binding of layout accessibility_shelf.
 */
public final class AccessibilityShelfBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView accessibilityHeader;

    @NonNull
    public final TintedProgressBar progressView;

    @NonNull
    public final RecyclerView recyclerView;

    private AccessibilityShelfBinding(@NonNull LinearLayout rootView, @NonNull TextView accessibilityHeader, @NonNull TintedProgressBar progressView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.accessibilityHeader = accessibilityHeader;
        this.progressView = progressView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccessibilityShelfBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccessibilityShelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent gives the root its layout params; with attachToParent true the parent
        // must be non-null, or addView below throws.
        View root = inflater.inflate(R.layout.accessibility_shelf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccessibilityShelfBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id left at that view, so the throw
        // after it names the missing id; a layout without progress_view fails there even if
        // recycler_view is also absent.
        missingId: {
            id = R.id.accessibility_header;
            TextView accessibilityHeader = ViewBindings.findChildViewById(rootView, id);
            if (accessibilityHeader == null) {
                break missingId;
            }
            id = R.id.progress_view;
            TintedProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // Casting to LinearLayout requires the bound root to be of that type.
            return new AccessibilityShelfBinding((LinearLayout) rootView, accessibilityHeader, progressView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
