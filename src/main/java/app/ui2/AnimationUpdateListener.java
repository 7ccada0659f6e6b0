/*
 * Passes each animation frame's value to the target, together with the fixed targetValue given at
 * construction.
 */
package app.ui2;

import android.animation.ValueAnimator;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final float targetValue;

    public final AboPremiumContentResponse target;

    public AnimationUpdateListener(AboPremiumContentResponse target, float targetValue) {
        this.target = target;
        this.targetValue = targetValue;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Unboxing a Float means the animator must produce float values; an animator of another
        // type fails here with a ClassCastException.
        float animatedValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.target.applyAnimatedValue(animatedValue, this.targetValue);
    }
}
