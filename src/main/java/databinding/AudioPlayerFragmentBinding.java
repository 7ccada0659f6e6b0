/*
 * Binds the expanded player layout: inflate creates the view tree and always passes its root to
 * bind, which looks up fifteen child views in a fixed order. It builds the immutable binding only
 * when all of them are found. The LinearLayout root is exposed twice, through getRoot and through
 * componentPlayer, because bind takes componentPlayer from the root itself instead of searching
 * for it. A missing child stops the lookup and raises a NullPointerException naming that view's
 * resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout fragment_audio_player; the expanded player of the audio bars
 * (ui.audio.AudioPlayerFragment and its podcast and read-aloud players).
 */
public final class AudioPlayerFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as the root; it is never searched for, so it can't be the cause of a
     * missing-view error.
     */
    @NonNull
    public final LinearLayout componentPlayer;

    @NonNull
    public final ImageButton ibBackward;

    @NonNull
    public final ImageButton ibForward;

    @NonNull
    public final ImageButton ibPlaylist;

    @NonNull
    public final ImageButton ibSettings;

    @NonNull
    public final ImageView ivArtwork;

    @NonNull
    public final ImageView ivBackward;

    @NonNull
    public final ImageView ivCollapse;

    @NonNull
    public final ImageView ivExpand;

    @NonNull
    public final ImageView ivForward;

    @NonNull
    public final ImageView ivNext;

    @NonNull
    public final ImageView ivPrevious;

    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    private AudioPlayerFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout componentPlayer, @NonNull ImageButton ibBackward, @NonNull ImageButton ibForward, @NonNull ImageButton ibPlaylist, @NonNull ImageButton ibSettings, @NonNull ImageView ivArtwork, @NonNull ImageView ivBackward, @NonNull ImageView ivCollapse, @NonNull ImageView ivExpand, @NonNull ImageView ivForward, @NonNull ImageView ivNext, @NonNull ImageView ivPrevious, @NonNull PlayerView playerView, @NonNull SeekBar seekBar, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.componentPlayer = componentPlayer;
        this.ibBackward = ibBackward;
        this.ibForward = ibForward;
        this.ibPlaylist = ibPlaylist;
        this.ibSettings = ibSettings;
        this.ivArtwork = ivArtwork;
        this.ivBackward = ivBackward;
        this.ivCollapse = ivCollapse;
        this.ivExpand = ivExpand;
        this.ivForward = ivForward;
        this.ivNext = ivNext;
        this.ivPrevious = ivPrevious;
        this.playerView = playerView;
        this.seekBar = seekBar;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root keeps no layout params from a
     * container.
     */
    @NonNull
    public static AudioPlayerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioPlayerFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater build layout params for the root while
        // still returning the root itself. The attach below then adds it by hand.
        View root = inflater.inflate(R.layout.fragment_audio_player, parent, false);
        // attachToParent true with a null parent fails here, so callers must supply a parent when
        // asking for attachment.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioPlayerFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Cast before any lookup, so a root of another type throws ClassCastException at once
            // and no child search runs.
            LinearLayout componentPlayer = (LinearLayout) rootView;
            // Each id is stored before its lookup, so if the block is left by break, id is the
            // first missing view. The order of these steps decides which view is reported when
            // several are absent.
            id = R.id.ib_backward;
            ImageButton ibBackward = ViewBindings.findChildViewById(rootView, id);
            if (ibBackward == null) {
                break missingId;
            }
            id = R.id.ib_forward;
            ImageButton ibForward = ViewBindings.findChildViewById(rootView, id);
            if (ibForward == null) {
                break missingId;
            }
            id = R.id.ib_playlist;
            ImageButton ibPlaylist = ViewBindings.findChildViewById(rootView, id);
            if (ibPlaylist == null) {
                break missingId;
            }
            id = R.id.ib_settings;
            ImageButton ibSettings = ViewBindings.findChildViewById(rootView, id);
            if (ibSettings == null) {
                break missingId;
            }
            id = R.id.iv_artwork;
            ImageView ivArtwork = ViewBindings.findChildViewById(rootView, id);
            if (ivArtwork == null) {
                break missingId;
            }
            id = R.id.iv_backward;
            ImageView ivBackward = ViewBindings.findChildViewById(rootView, id);
            if (ivBackward == null) {
                break missingId;
            }
            id = R.id.iv_collapse;
            ImageView ivCollapse = ViewBindings.findChildViewById(rootView, id);
            if (ivCollapse == null) {
                break missingId;
            }
            id = R.id.iv_expand;
            ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
            if (ivExpand == null) {
                break missingId;
            }
            id = R.id.iv_forward;
            ImageView ivForward = ViewBindings.findChildViewById(rootView, id);
            if (ivForward == null) {
                break missingId;
            }
            id = R.id.iv_next;
            ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
            if (ivNext == null) {
                break missingId;
            }
            id = R.id.iv_previous;
            ImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
            if (ivPrevious == null) {
                break missingId;
            }
            id = R.id.player_view;
            // Looked up by the entry player_view, the same entry name AudioPlayerBinding uses, so
            // the resource name in an error message alone does not tell which layout failed.
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }
            id = R.id.seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }
            id = R.id.tv_subtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            // The root is cast again and passed twice, once as rootView and once as
            // componentPlayer, so both fields always refer to the same LinearLayout.
            return new AudioPlayerFragmentBinding((LinearLayout) rootView, componentPlayer, ibBackward, ibForward, ibPlaylist, ibSettings, ivArtwork, ivBackward, ivCollapse, ivExpand, ivForward, ivNext, ivPrevious, playerView, seekBar, tvSubtitle, tvTitle);
        }
        // Reached only by a break; it converts the saved id to its full resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
