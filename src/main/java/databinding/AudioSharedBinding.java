/*
 * Binds the minified shared audio bar: inflate builds the view tree and always passes its root to
 * bind, which finds nine children in order and returns the immutable binding only if every one
 * exists. The layout carries both a collapsed and an expanded section, plus separate progress bars
 * for podcast and TTS playback, and all of them must be present for bind to succeed. Any missing
 * child ends bind with a NullPointerException naming that view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout audio_shared_minified; the minified shared audio player bar
 */
public final class AudioSharedBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton collapse;

    @NonNull
    public final ConstraintLayout collapsedLayout;

    @NonNull
    public final TextView description;

    @NonNull
    public final ConstraintLayout expandedLayout;

    @NonNull
    public final ImageButton pause;

    @NonNull
    public final ImageButton play;

    @NonNull
    public final ProgressBar progressPodcast;

    @NonNull
    public final ProgressBar progressTTS;

    @NonNull
    public final TextView title;

    /**
     * Private; bind is the only caller, so the nine children and the root are never null.
     */
    private AudioSharedBinding(@NonNull FrameLayout rootView, @NonNull ImageButton collapse, @NonNull ConstraintLayout collapsedLayout, @NonNull TextView description, @NonNull ConstraintLayout expandedLayout, @NonNull ImageButton pause, @NonNull ImageButton play, @NonNull ProgressBar progressPodcast, @NonNull ProgressBar progressTTS, @NonNull TextView title) {
        this.rootView = rootView;
        this.collapse = collapse;
        this.collapsedLayout = collapsedLayout;
        this.description = description;
        this.expandedLayout = expandedLayout;
        this.pause = pause;
        this.play = play;
        this.progressPodcast = progressPodcast;
        this.progressTTS = progressTTS;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioSharedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only for the root's layout params; attachment happens after inflation,
     * and only when asked for.
     */
    @NonNull
    public static AudioSharedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.audio_shared_minified, parent, false);
        // attachToParent true needs a non-null parent; otherwise this line fails before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioSharedBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: id is updated before each lookup, so a break leaves it holding the first
        // missing view. A full pass returns from within the block and skips the error path.
        missingId: {
            id = R.id.collapse;
            ImageButton collapse = ViewBindings.findChildViewById(rootView, id);
            if (collapse == null) {
                break missingId;
            }
            id = R.id.collapsed_layout;
            ConstraintLayout collapsedLayout = ViewBindings.findChildViewById(rootView, id);
            if (collapsedLayout == null) {
                break missingId;
            }
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            id = R.id.expanded_layout;
            ConstraintLayout expandedLayout = ViewBindings.findChildViewById(rootView, id);
            if (expandedLayout == null) {
                break missingId;
            }
            id = R.id.pause;
            ImageButton pause = ViewBindings.findChildViewById(rootView, id);
            if (pause == null) {
                break missingId;
            }
            id = R.id.play;
            ImageButton play = ViewBindings.findChildViewById(rootView, id);
            if (play == null) {
                break missingId;
            }
            id = R.id.progress_podcast;
            ProgressBar progressPodcast = ViewBindings.findChildViewById(rootView, id);
            if (progressPodcast == null) {
                break missingId;
            }
            // The id entry here is progressTTS, in camel case unlike its neighbours, so an error
            // message for this view shows that exact name.
            id = R.id.progressTTS;
            ProgressBar progressTTS = ViewBindings.findChildViewById(rootView, id);
            if (progressTTS == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // Casts the root without a check; a root that is not a FrameLayout throws
            // ClassCastException only after all nine lookups succeed.
            return new AudioSharedBinding((FrameLayout) rootView, collapse, collapsedLayout, description, expandedLayout, pause, play, progressPodcast, progressTTS, title);
        }
        // Resolves the saved id to its full name; for example, a missing play button gives a
        // message ending in id/play.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
