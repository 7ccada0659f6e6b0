/*
 * Gives typed access to the views of the minified audio bar; the caller builds it by passing each
 * view to the public constructor, and no lookup happens here. The constructor also stores the
 * player view and the seek bar a second time under two alias fields. The podcast bar and the TTS
 * bar can each read them by their own name, and both names point at the same objects.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout audio_minified. AudioMinifiedView looks the views up itself and builds
 * this from them.
 */
public final class AudioMinifiedBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView extendedViewTitle;

    @NonNull
    public final TextView extendedViewSubtitle;

    @NonNull
    public final ImageButton extendedViewCloseButton;

    @NonNull
    public final ConstraintLayout audioBottomsheet;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final ImageButton audioPlayButton;

    @NonNull
    public final ImageButton audioPauseButton;

    @NonNull
    public final PlayerView audioPlayerView;

    @NonNull
    public final AppCompatSeekBar audioSeekbar;

    /** The player view under the name the podcast bar reads it by (AudioPodcastMinifiedView). */
    @NonNull
    public final PlayerView playerView;

    /** The seek bar under the name the TTS bar reads it by (AudioTTSMinifiedView). */
    @NonNull
    public final AppCompatSeekBar progressBar;

    /**
     * Each alias is assigned from the same argument as its primary field, so playerView ==
     * audioPlayerView and progressBar == audioSeekbar always hold. Changing a view's state through
     * either field changes it for both readers.
     */
    public AudioMinifiedBinding(@NonNull FrameLayout rootView, @NonNull TextView extendedViewTitle, @NonNull TextView extendedViewSubtitle,
            @NonNull ImageButton extendedViewCloseButton, @NonNull ConstraintLayout audioBottomsheet,
            @NonNull FragmentContainerView fragmentContainer, @NonNull ImageButton audioPlayButton, @NonNull ImageButton audioPauseButton,
            @NonNull PlayerView audioPlayerView, @NonNull AppCompatSeekBar audioSeekbar) {
        this.rootView = rootView;
        this.extendedViewTitle = extendedViewTitle;
        this.extendedViewSubtitle = extendedViewSubtitle;
        this.extendedViewCloseButton = extendedViewCloseButton;
        this.audioBottomsheet = audioBottomsheet;
        this.fragmentContainer = fragmentContainer;
        this.audioPlayButton = audioPlayButton;
        this.audioPauseButton = audioPauseButton;
        this.audioPlayerView = audioPlayerView;
        this.audioSeekbar = audioSeekbar;
        this.playerView = audioPlayerView;
        this.progressBar = audioSeekbar;
    }

    /**
     * Returns the FrameLayout passed first to the constructor, the top of this view tree, which is
     * the view a caller adds to a container.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
