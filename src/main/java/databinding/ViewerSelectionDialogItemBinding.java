/*
 * Inflates the viewer selection item or wraps an inflated one, and resolves its start button and
 * the two reader rows into final fields. inflate always ends in bind; bind checks the button, then
 * the article row, then the e-paper row, and the first one absent ends the search with an
 * exception naming its id, so later ones are not looked up.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout viewer_selection_dialog_item; the dialog to choose between the e-paper and the article reader
 */
public final class ViewerSelectionDialogItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonStartReading;

    @NonNull
    public final LinearLayout layoutArticleReader;

    @NonNull
    public final LinearLayout layoutEpaperReader;

    private ViewerSelectionDialogItemBinding(@NonNull LinearLayout rootView, @NonNull Button buttonStartReading, @NonNull LinearLayout layoutArticleReader, @NonNull LinearLayout layoutEpaperReader) {
        this.rootView = rootView;
        this.buttonStartReading = buttonStartReading;
        this.layoutArticleReader = layoutArticleReader;
        this.layoutEpaperReader = layoutEpaperReader;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewerSelectionDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewerSelectionDialogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added below, so root is the item's own root even when a parent
        // is given.
        View root = inflater.inflate(R.layout.viewer_selection_dialog_item, parent, false);
        if (attachToParent) {
            // attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewerSelectionDialogItemBinding bind(@NonNull View rootView) {
        // Holds each id just before its lookup, so the code after the block can name the one that
        // failed.
        int id;
        missingId: {
            id = R.id.button_start_reading;
            Button buttonStartReading = ViewBindings.findChildViewById(rootView, id);
            if (buttonStartReading == null) {
                break missingId;
            }
            id = R.id.layout_article_reader;
            LinearLayout layoutArticleReader = ViewBindings.findChildViewById(rootView, id);
            if (layoutArticleReader == null) {
                break missingId;
            }
            id = R.id.layout_epaper_reader;
            LinearLayout layoutEpaperReader = ViewBindings.findChildViewById(rootView, id);
            if (layoutEpaperReader == null) {
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ViewerSelectionDialogItemBinding((LinearLayout) rootView, buttonStartReading, layoutArticleReader, layoutEpaperReader);
        }
        // For example a layout without layout_epaper_reader reaches here with id set to that id,
        // and the message ends in its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
