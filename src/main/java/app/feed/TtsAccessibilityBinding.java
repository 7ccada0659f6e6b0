/*
 * Holds the seven views of the accessible text-to-speech player bar, found by bind() in an
 * inflated layout whose root is a LinearLayout. bind() looks up the next, play/pause, previous,
 * progress, rewind, skip-forward and title views in that order and stops at the first one missing,
 * throwing a NullPointerException with that id's resource name. Otherwise the private constructor
 * stores every view in a final field, and getRoot() returns the root that was passed in.
 */
package app.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout tts_accessibility_view; the controls of the accessible TTS player
 */
public final class TtsAccessibilityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton nextButton;

    @NonNull
    public final ImageButton playPauseButton;

    @NonNull
    public final ImageButton previousButton;

    /**
     * A plain ProgressBar; this class sets neither its range nor its value.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ImageButton rewindButton;

    @NonNull
    public final ImageButton skipForwardButton;

    @NonNull
    public final TextView titleView;

    /**
     * Called only from bind(), once every view has been found, so every argument is non-null.
     */
    private TtsAccessibilityBinding(@NonNull LinearLayout rootView, @NonNull ImageButton nextButton, @NonNull ImageButton playPauseButton, @NonNull ImageButton previousButton, @NonNull ProgressBar progressBar, @NonNull ImageButton rewindButton, @NonNull ImageButton skipForwardButton, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.nextButton = nextButton;
        this.playPauseButton = playPauseButton;
        this.previousButton = previousButton;
        this.progressBar = progressBar;
        this.rewindButton = rewindButton;
        this.skipForwardButton = skipForwardButton;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TtsAccessibilityBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.next_button;
            ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }
            id = R.id.play_pause_button;
            ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
            if (playPauseButton == null) {
                break missingId;
            }
            id = R.id.previous_button;
            ImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
            if (previousButton == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.rewind_button;
            ImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
            if (rewindButton == null) {
                break missingId;
            }
            id = R.id.skip_forward_button;
            ImageButton skipForwardButton = ViewBindings.findChildViewById(rootView, id);
            if (skipForwardButton == null) {
                break missingId;
            }
            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            // Throws a ClassCastException if the layout's root is not a LinearLayout.
            return new TtsAccessibilityBinding((LinearLayout) rootView, nextButton, playPauseButton, previousButton, progressBar, rewindButton, skipForwardButton, titleView);
        }
        // id still holds the failed lookup's id, because each break follows its own assignment.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
