/*
 * Wraps an already inflated tab view and resolves its label; with no inflate method, the caller
 * inflates the layout and passes its root to bind, which throws naming the id when the label is
 * absent.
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
 * View binding of layout tab_newsticker; the custom view of a news ticker tab
 */
public final class TabNewstickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tab_label;

    private TabNewstickerBinding(@NonNull LinearLayout rootView, @NonNull TextView tab_label) {
        this.rootView = rootView;
        this.tab_label = tab_label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabNewstickerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tab_label;
            // Searches the descendants of rootView but never rootView itself.
            TextView tab_label = ViewBindings.findChildViewById(rootView, id);
            if (tab_label == null) {
                break missingId;
            }
            // The cast requires the tab layout's root to be a LinearLayout; any other type throws
            // ClassCastException.
            return new TabNewstickerBinding((LinearLayout) rootView, tab_label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
