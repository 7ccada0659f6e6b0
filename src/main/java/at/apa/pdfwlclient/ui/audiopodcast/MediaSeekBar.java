package at.apa.pdfwlclient.ui.audiopodcast;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * This is a subclass of {@link SeekBar} that is capable of updating itself per a
 * {@link MediaControllerCompat}.
 */
public class MediaSeekBar extends AppCompatSeekBar {

    private MediaControllerCompat mediaController;
    private MediaControllerCallback mediaCallback;
    private ValueAnimator progressAnimator;
    private boolean userTracking = false;
    private ProgressCallback progressCallback;

    public MediaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the super method directly because this class's override always throws.
        super.setOnSeekBarChangeListener(seekListener);
    }

    public MediaSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnSeekBarChangeListener(seekListener);
    }

    @Override
    public final void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // The bar owns its only listener so user seeks always reach the media controller.
        throw new UnsupportedOperationException("Cannot add listeners to a MediaSeekBar");
    }

    /**
     * Attaches this instance to a {@link MediaControllerCompat}.
     *
     * @param controller The controller to attach.
     */
    public void setMediaController(MediaControllerCompat controller) {
        // A new callback is made per attach; the old one is not unregistered when swapping one
        // non-null controller for another.
        if (controller != null) {
            mediaCallback = new MediaControllerCallback();
            controller.f(mediaCallback);
        } else if (mediaController != null) {
            // Detaching with null unregisters the current callback before the field is cleared.
            mediaController.i(mediaCallback);
            mediaCallback = null;
        }
        mediaController = controller;
    }

    public void setProgressUICallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Disconnects from the {@link MediaControllerCompat}.
     */
    public void detachController() {
        // Safe to call repeatedly; a second call finds no controller and returns.
        if (mediaController == null) {
            return;
        }

        mediaController.i(mediaCallback);
        mediaCallback = null;
        mediaController = null;
    }

    /**
     * The listener that listens for changes initiated by the user on the seekbar itself. This
     * makes sure that the media player is also informed of this change.
     */
    private final OnSeekBarChangeListener seekListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops animator updates from overwriting the thumb while the user drags.
            userTracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The user is done tracking, so now inform the media player as to where it should be
            if (mediaController != null) {
                mediaController.e().d(MediaSeekBar.this.getProgress());
            }
            userTracking = false;
        }
    };

    /**
     * The listener that is attached to the parent media controller.
     */
    private class MediaControllerCallback extends MediaControllerCompat.Callback
            implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            k.a.a.a("Audio -> Seekbar onMetadataChanged %s", metadata != null ? metadata.f() : null);
            // Longer timeline than this requires us to support long integers for time
            final int duration = metadata != null
                    ? (int) metadata.h(MediaMetadataCompat.METADATA_KEY_DURATION)
                    : 0;
            // Progress resets before the new max so the old position never exceeds a shorter
            // track.
            setProgress(0);
            setMax(duration);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            k.a.a.a("Audio -> Seekbar onPlaybackStateChanged %s", state);
            // Kill the old animator
            if (progressAnimator != null) {
                // A running animator would keep pushing the previous position, so it is dropped on
                // every state change.
                progressAnimator.cancel();
                progressAnimator = null;
            }

            // Null state means no position, so the bar goes back to 0.
            final int progress = state != null ? (int) state.j() : 0;
            setProgress(progress);

            // Playing? Animate forward
            if ((state != null) && (state.k() == PlaybackStateCompat.STATE_PLAYING)) {
                // Remaining milliseconds divided by playback speed, e.g. max 60000, progress
                // 15000, speed 1.5 gives 30000 ms of animation.
                final int timeToEnd = Math.max(0, (int) ((getMax() - progress) / state.g()));
                progressAnimator = ValueAnimator.ofInt(progress, getMax())
                        .setDuration(timeToEnd);
                progressAnimator.setInterpolator(new LinearInterpolator());
                progressAnimator.addUpdateListener(this);
                progressAnimator.start();
            }

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // If the user is currently messing with the animation, just let it go
            if (userTracking) {
                // The animator stops for good; the next playback state change starts a new one.
                animation.cancel();
                return;
            }

            // Update the progress bar. This will generate a bunch of position events in
            // {@link onProgressChanged}.
            Integer progress = (Integer) animation.getAnimatedValue();
            setProgress(progress);
            if (progressCallback != null) {
                // Progress is in milliseconds; integer division reports whole seconds, e.g. 61999
                // gives 61.
                progressCallback.onPositionChanged(progress / 1000);
            } else {
                // Without a listener for positions the animation is not kept running.
                progressAnimator.cancel();
                progressAnimator = null;
            }
        }
    }

    public interface ProgressCallback {
        /**
         * Position in whole seconds.
         */
        void onPositionChanged(long progress);
    }
}
