/*
 * Wraps an already inflated personal tab view and resolves its title text view; the caller
 * inflates the layout itself, since only bind exists, and bind throws naming the id if the title
 * is absent.
 */
package databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout tab_personal; the custom view of a personal tab
 */
public final class TabPersonalBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tabTitle;

    private TabPersonalBinding(@NonNull LinearLayout rootView, @NonNull TextView tabTitle) {
        this.rootView = rootView;
        this.tabTitle = tabTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPersonalBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tab_title;
            // Searches the children of rootView and their descendants, never rootView itself, so a
            // root that is itself tab_title is not found.
            TextView tabTitle = ViewBindings.findChildViewById(rootView, id);
            if (tabTitle == null) {
                break missingId;
            }
            // Casting requires a LinearLayout root; otherwise ClassCastException.
            return new TabPersonalBinding((LinearLayout) rootView, tabTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
