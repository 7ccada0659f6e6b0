/*
 * Binds the audio list layout's root and four child views into final fields, so callers use typed
 * views instead of looking them up. inflate builds the view tree and hands it to bind. bind looks
 * up each required id under the root in a fixed order and throws on the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout fragment_audio_list; the audio list (header with title and close button over the list)
 */
public final class ActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView audioList;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView fileTitleTextView;

    @NonNull
    public final LinearLayout headerView;

    /**
     * Private, so instances come only from bind.
     */
    private ActivityBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView audioList, @NonNull ImageView closeButton, @NonNull TextView fileTitleTextView, @NonNull LinearLayout headerView) {
        this.rootView = rootView;
        this.audioList = audioList;
        this.closeButton = closeButton;
        this.fileTitleTextView = fileTitleTextView;
        this.headerView = headerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root tag's layout params are not resolved against a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so bind always gets the layout's own root rather than the
        // parent; the view is added to the parent by hand only when asked.
        View root = inflater.inflate(R.layout.fragment_audio_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: each failed lookup breaks out with id still holding the missing view's
        // id, so one error path below reports the first missing view.
        missingId: {
            id = R.id.audio_list;
            RecyclerView audioList = ViewBindings.findChildViewById(rootView, id);
            if (audioList == null) {
                break missingId;
            }
            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.file_title_text_view;
            TextView fileTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (fileTitleTextView == null) {
                break missingId;
            }
            id = R.id.header_view;
            LinearLayout headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }
            // The root is cast to LinearLayout; a layout with another root type throws
            // ClassCastException here.
            return new ActivityBinding((LinearLayout) rootView, audioList, closeButton, fileTitleTextView, headerView);
        }
        // Example: if close_button is absent, id holds its id and the exception message names that
        // resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
