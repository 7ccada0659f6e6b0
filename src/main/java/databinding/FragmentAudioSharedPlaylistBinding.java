/*
 * Binds the shared audio playlist layout: inflate builds the tree and hands the root to bind. bind
 * needs a headline text and a RecyclerView, and fails with a NullPointerException naming the first
 * one it can't find. The LinearLayout root and both children are held in final fields for the
 * binding's whole life.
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

/**
 * View binding of layout fragment_audio_shared_playlist.
 */
public final class FragmentAudioSharedPlaylistBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView headline;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentAudioSharedPlaylistBinding(@NonNull LinearLayout rootView, @NonNull TextView headline, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.headline = headline;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAudioSharedPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAudioSharedPlaylistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachment off so the layout root is returned; when attachToParent is
        // true, the parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.fragment_audio_shared_playlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAudioSharedPlaylistBinding bind(@NonNull View rootView) {
        int id;
        // headline is checked before recycler_view, so when both are missing the message names
        // headline.
        missingId: {
            id = R.id.headline;
            TextView headline = ViewBindings.findChildViewById(rootView, id);
            if (headline == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The root is cast to LinearLayout without a check; another root type throws
            // ClassCastException.
            return new FragmentAudioSharedPlaylistBinding((LinearLayout) rootView, headline, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
