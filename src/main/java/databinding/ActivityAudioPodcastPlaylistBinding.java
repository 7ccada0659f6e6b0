/*
 * Inflates or binds the podcast playlist screen, a FrameLayout root holding bottom and player
 * containers, the podcast list and an included toolbar. bind finds the four children in a fixed
 * order. It then binds the toolbar view through toolbarbinding.ToolbarBinding.bind and stores that
 * nested binding rather than the raw view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import toolbarbinding.ToolbarBinding;

/**
 * View binding of layout activity_audio_podcast_playlist.
 */
public final class ActivityAudioPodcastPlaylistBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout bottomContainer;

    @NonNull
    public final FrameLayout playerContainer;

    @NonNull
    public final RecyclerView podcastList;

    /**
     * This is toolbarbinding.ToolbarBinding, a different class from the variant-based
     * ToolbarBinding in package bindings.
     */
    @NonNull
    public final ToolbarBinding toolbarBinding;

    private ActivityAudioPodcastPlaylistBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bottomContainer, @NonNull FrameLayout playerContainer, @NonNull RecyclerView podcastList, @NonNull ToolbarBinding toolbarBinding) {
        this.rootView = rootView;
        this.bottomContainer = bottomContainer;
        this.playerContainer = playerContainer;
        this.podcastList = podcastList;
        this.toolbarBinding = toolbarBinding;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAudioPodcastPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAudioPodcastPlaylistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent without attaching, so params come from the parent; attaching
        // with a null parent throws at addView.
        View root = inflater.inflate(R.layout.activity_audio_podcast_playlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAudioPodcastPlaylistBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.bottom_container;
            FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }
            id = R.id.player_container;
            FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
            if (playerContainer == null) {
                break missingId;
            }
            id = R.id.podcast_list;
            RecyclerView podcastList = ViewBindings.findChildViewById(rootView, id);
            if (podcastList == null) {
                break missingId;
            }
            id = R.id.toolbar_binding;
            // Looked up as a plain View and bound only after it is known to exist, so a missing
            // include is reported by its id.
            View toolbarBindingView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBindingView == null) {
                break missingId;
            }
            ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarBindingView);
            // The root must be a FrameLayout, or the cast throws.
            return new ActivityAudioPodcastPlaylistBinding((FrameLayout) rootView, bottomContainer, playerContainer, podcastList, toolbarBinding);
        }
        // id here is whichever of bottom_container, player_container, podcast_list or
        // toolbar_binding failed first, checked in that order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
