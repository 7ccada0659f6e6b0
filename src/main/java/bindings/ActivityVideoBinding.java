/*
 * Holds the player-screen views passed to its public constructor, in the order minimize button,
 * progress bar, close button, error panel and player view, and returns the ConstraintLayout root.
 * It does no lookup or null check of its own, so the non-null annotations hold only as far as its
 * caller passes real views.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import at.apa.pdfwlclient.views.TintedProgressBar;

/**
 * View binding of layout activity_video (the video player screen: minimize and close buttons, the
 * loading bar, the error panel and the Media3 player view). VideoActivity looks the views up itself
 * and hands them to the constructor.
 */
public final class ActivityVideoBinding implements ViewBinding {
    /**
     * Public, unlike the private roots of the inflated bindings, so callers can reach it directly
     * as well as through getRoot.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView minimizeButton;

    @NonNull
    public final TintedProgressBar progressBar;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final LinearLayout errorLayout;

    @NonNull
    public final PlayerView playerView;

    public ActivityVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView minimizeButton,
            @NonNull TintedProgressBar progressBar, @NonNull ImageView closeButton,
            @NonNull LinearLayout errorLayout, @NonNull PlayerView playerView) {
        this.rootView = rootView;
        this.minimizeButton = minimizeButton;
        this.progressBar = progressBar;
        this.closeButton = closeButton;
        this.errorLayout = errorLayout;
        this.playerView = playerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
