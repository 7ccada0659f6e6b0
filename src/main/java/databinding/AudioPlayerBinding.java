/*
 * Finds the sixteen required child views of the full audio player layout and bundles them with the
 * FrameLayout root into one immutable object. Callers either inflate the layout through inflate,
 * which always hands the new root to bind, or call bind on a root they already have. bind checks
 * the views one by one and stops at the first missing id. It turns that id into a
 * NullPointerException naming the resource, so a binding exists only when every field is present.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout audio_player; the full shared audio player
 */
public final class AudioPlayerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView artworkImageView;

    @NonNull
    public final ConstraintLayout backgroundLayout;

    @NonNull
    public final ImageButton fastForwardButton;

    @NonNull
    public final ImageButton forwardButton;

    @NonNull
    public final ImageButton pauseButton;

    @NonNull
    public final ImageButton playButton;

    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final ImageButton playlistButton;

    @NonNull
    public final ImageButton previousArticleButton;

    @NonNull
    public final ImageButton rewindButton;

    @NonNull
    public final ImageButton settingsButton;

    @NonNull
    public final ImageButton speedButton;

    @NonNull
    public final ImageButton stopButton;

    @NonNull
    public final TextView subtitleTextView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final LinearLayout ttsLayout;

    /**
     * Private, so instances come only from bind, which guarantees every argument was found; the
     * fields are final and never reassigned.
     */
    private AudioPlayerBinding(@NonNull FrameLayout rootView, @NonNull ImageView artworkImageView, @NonNull ConstraintLayout backgroundLayout, @NonNull ImageButton fastForwardButton, @NonNull ImageButton forwardButton, @NonNull ImageButton pauseButton, @NonNull ImageButton playButton, @NonNull PlayerView playerView, @NonNull ImageButton playlistButton, @NonNull ImageButton previousArticleButton, @NonNull ImageButton rewindButton, @NonNull ImageButton settingsButton, @NonNull ImageButton speedButton, @NonNull ImageButton stopButton, @NonNull TextView subtitleTextView, @NonNull TextView titleTextView, @NonNull LinearLayout ttsLayout) {
        this.rootView = rootView;
        this.artworkImageView = artworkImageView;
        this.backgroundLayout = backgroundLayout;
        this.fastForwardButton = fastForwardButton;
        this.forwardButton = forwardButton;
        this.pauseButton = pauseButton;
        this.playButton = playButton;
        this.playerView = playerView;
        this.playlistButton = playlistButton;
        this.previousArticleButton = previousArticleButton;
        this.rewindButton = rewindButton;
        this.settingsButton = settingsButton;
        this.speedButton = speedButton;
        this.stopButton = stopButton;
        this.subtitleTextView = subtitleTextView;
        this.titleTextView = titleTextView;
        this.ttsLayout = ttsLayout;
    }

    /**
     * Returns the FrameLayout root; this is the view a caller adds to a container.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build layout params for the root, but
        // attachment is always refused here and done separately below. As a result the inflater
        // returns the layout root itself rather than the parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.audio_player, parent, false);
        // Requires a non-null parent whenever attachToParent is true; with a null parent this call
        // fails before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioPlayerBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: each step sets id before its lookup, so a break leaves id holding the
        // first missing view's resource id. The success path returns from inside the block and
        // never reaches the code after it.
        missingId: {
            id = R.id.artwork_image_view;
            // Looks the id up among the children of rootView and returns null when no such view
            // exists. The order of these checks decides which id is reported when several are
            // missing.
            ImageView artworkImageView = ViewBindings.findChildViewById(rootView, id);
            if (artworkImageView == null) {
                break missingId;
            }
            id = R.id.background_layout;
            ConstraintLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
            if (backgroundLayout == null) {
                break missingId;
            }
            id = R.id.fast_forward_button;
            ImageButton fastForwardButton = ViewBindings.findChildViewById(rootView, id);
            if (fastForwardButton == null) {
                break missingId;
            }
            id = R.id.forward_button;
            ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
            if (forwardButton == null) {
                break missingId;
            }
            id = R.id.pause_button;
            ImageButton pauseButton = ViewBindings.findChildViewById(rootView, id);
            if (pauseButton == null) {
                break missingId;
            }
            id = R.id.play_button;
            ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }
            id = R.id.player_view;
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }
            id = R.id.playlist_button;
            ImageButton playlistButton = ViewBindings.findChildViewById(rootView, id);
            if (playlistButton == null) {
                break missingId;
            }
            id = R.id.previous_article_button;
            ImageButton previousArticleButton = ViewBindings.findChildViewById(rootView, id);
            if (previousArticleButton == null) {
                break missingId;
            }
            id = R.id.rewind_button;
            ImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
            if (rewindButton == null) {
                break missingId;
            }
            id = R.id.settings_button;
            ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }
            id = R.id.speed_button;
            ImageButton speedButton = ViewBindings.findChildViewById(rootView, id);
            if (speedButton == null) {
                break missingId;
            }
            id = R.id.stop_button;
            ImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
            if (stopButton == null) {
                break missingId;
            }
            id = R.id.subtitle_text_view;
            TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleTextView == null) {
                break missingId;
            }
            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }
            id = R.id.tts_layout;
            LinearLayout ttsLayout = ViewBindings.findChildViewById(rootView, id);
            if (ttsLayout == null) {
                break missingId;
            }
            // Casts the root without a check, so calling bind on a root that is not a FrameLayout
            // throws ClassCastException after all lookups succeed.
            return new AudioPlayerBinding((FrameLayout) rootView, artworkImageView, backgroundLayout, fastForwardButton, forwardButton, pauseButton, playButton, playerView, playlistButton, previousArticleButton, rewindButton, settingsButton, speedButton, stopButton, subtitleTextView, titleTextView, ttsLayout);
        }
        // getResourceName turns the saved id into its full package:type/entry name for the
        // message; for example, a missing stop button is reported by its stop_button entry.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, so an incomplete layout fails at bind time instead of
        // leaving a null field to be hit later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
