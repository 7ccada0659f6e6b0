/*
 * Holds typed references to the TTS playlist screen's views so that the activity need not look
 * them up itself. Both inflate variants go through bind, which looks up each required child id in
 * turn and returns a binding only when all of them are found. The first id not found is turned
 * into its resource name in a NullPointerException.
 */
package app.dispatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout activity_audio_tts_playlist (the TTS playlist screen: app bar, title and subtitle, the
 * container of the accessibility view, the playlist, the player container and the bottom container of the minified
 * players).
 */
public final class ActivityAudioTtsPlaylistBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout accessibilityContainer;

    @NonNull
    public final FrameLayout bottomContainer;

    @NonNull
    public final LinearLayout paneContainer;

    @NonNull
    public final FrameLayout playerContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView titleView;

    /**
     * A nested binding of the included toolbar layout, made from the view that carries the
     * include's id.
     */
    @NonNull
    public final PlaylistToolbarBinding toolbar;

    private ActivityAudioTtsPlaylistBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout accessibilityContainer, @NonNull FrameLayout bottomContainer, @NonNull LinearLayout paneContainer, @NonNull FrameLayout playerContainer, @NonNull RecyclerView recyclerView, @NonNull TextView subtitleView, @NonNull TextView titleView, @NonNull PlaylistToolbarBinding toolbar) {
        this.rootView = rootView;
        this.accessibilityContainer = accessibilityContainer;
        this.bottomContainer = bottomContainer;
        this.paneContainer = paneContainer;
        this.playerContainer = playerContainer;
        this.recyclerView = recyclerView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAudioTtsPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root takes no layout params from a container and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAudioTtsPlaylistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the root take its layout params from
        // that parent, and the attach, if requested, is done separately. attachToParent set to
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_audio_tts_playlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAudioTtsPlaylistBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id that
        // was not found.
        int id;
        // Each lookup that returns null breaks out of this block to the exception below; when
        // every view is found, the block ends in a return, so the exception is never reached.
        missingId: {
            id = R.id.tts_playlist_accessibility_container;
            FrameLayout accessibilityContainer = ViewBindings.findChildViewById(rootView, id);
            if (accessibilityContainer == null) {
                break missingId;
            }
            id = R.id.tts_playlist_bottom_container;
            FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }
            id = R.id.tts_playlist_pane;
            LinearLayout paneContainer = ViewBindings.findChildViewById(rootView, id);
            if (paneContainer == null) {
                break missingId;
            }
            id = R.id.tts_playlist_player_container;
            FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
            if (playerContainer == null) {
                break missingId;
            }
            id = R.id.tts_playlist_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.tts_playlist_subtitle_view;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }
            id = R.id.tts_playlist_title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            id = R.id.tts_playlist_toolbar;
            // Looked up as a plain View because its children are bound by PlaylistToolbarBinding.
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            PlaylistToolbarBinding toolbar = PlaylistToolbarBinding.bind(toolbarView);
            // rootView itself is cast to FrameLayout, so a layout whose root has another type
            // throws ClassCastException here.
            return new ActivityAudioTtsPlaylistBinding((FrameLayout) rootView, accessibilityContainer, bottomContainer, paneContainer, playerContainer, recyclerView, subtitleView, titleView, toolbar);
        }
        // For example, when tts_playlist_pane is absent, the message ends with that view's full
        // resource name in the form <package>:id/tts_playlist_pane.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
