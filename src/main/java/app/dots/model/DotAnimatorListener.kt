/*
 * Runs the given callback when an animation ends; start, cancel and repeat events do nothing here.
 */
package app.dots.model

import android.animation.Animator

class DotAnimatorListener(private val callback: () -> Unit) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        callback.invoke()
    }
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
