/*
 * Binds an already inflated tab_title view: bind finds its title TextView by id and keeps it with
 * the root. There is no inflate method, so the caller inflates the layout.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout tab_title; the custom view of a news ticker tab
 */
public final class TabTitleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    private TabTitleBinding(@NonNull LinearLayout rootView, @NonNull TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabTitleBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This is the only required view. Without it, break missingId leads to a
            // NullPointerException that names R.id.title by resource name.
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or the cast throws.
            return new TabTitleBinding((LinearLayout) rootView, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
