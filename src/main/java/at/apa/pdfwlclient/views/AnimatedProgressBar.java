package at.apa.pdfwlclient.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * Shows a [ProgressBar] with a smooth animation
 */
public final class AnimatedProgressBar extends ProgressBar {
    public ObjectAnimator animator;
    public int targetProgress;

    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Set the progress of the underlying [ProgressBar] and animate the
     * transition. The transition lasts 400 ms.
     *
     * @param progress  the progress that should be set
     */
    public final void setAnimatedProgress(int progress) {
        targetProgress = progress;
        final Animator animator = this.animator;
        if (animator != null) {
            animator.cancel();
        }

        this.animator = ObjectAnimator.ofInt(this, "progress", getProgress(), targetProgress);

        final ObjectAnimator animatorProgress = this.animator;
        if (animatorProgress != null) {
            animatorProgress.setDuration(400L);
        }

        final Animator interpolator = this.animator;
        if (interpolator != null) {
            interpolator.setInterpolator(new AccelerateDecelerateInterpolator());
        }

        final Animator start = this.animator;
        if (start != null) {
            start.start();
        }
    }
}
