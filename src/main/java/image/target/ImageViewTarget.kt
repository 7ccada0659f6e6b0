/*
 * Shows a loaded result as the ImageView's drawable and keeps an animated drawable running only
 * while the lifecycle owner is started. The three load callbacks all go through setResult, which
 * stops the outgoing animation, swaps the drawable and then asks updateAnimation whether the new
 * one should run. The lifecycle onStart and onStop set isAttached and apply the same rule again.
 */
package image.target

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.state.Paintable
import image.toDrawable
import target.Target

class ImageViewTarget(
    @JvmField val view: ImageView
) : Target, DefaultLifecycleObserver, ViewTarget {

    /**
     * Only the lifecycle callbacks change this, and it starts false. Until the owner reaches
     * onStart, every drawable that setResult installs is stopped rather than started.
     */
    var isAttached = false

    /** Starts or stops the current drawable's animation depending on [isAttached]. */
    fun updateAnimation() {
        val animatable = view.drawable as? Animatable ?: return
        if (isAttached) {
            animatable.start()
            return
        }
        animatable.stop()
    }

    fun setResult(result: Paintable?) {
        val view = view
        val painter = result?.toDrawable(view.resources)
        val current = view.drawable
        // The old drawable is stopped before it is replaced, so a drawable that is no longer shown
        // is left stopped.
        if (current is Animatable) current.stop()
        view.setImageDrawable(painter)
        updateAnimation()
    }
    /** See [DefaultLifecycleObserver].  */
    override fun onStart(owner: LifecycleOwner) {
        isAttached = true
        updateAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        isAttached = false
        updateAnimation()
    }

    override fun onStart(result: Paintable?) = setResult(result)

    override fun onSuccess(result: Paintable?) = setResult(result)

    override fun getView(): ImageView = view

    override fun getDrawable(): Drawable? = view.drawable


    /**
     * Equality and hashCode depend only on the wrapped view, so two targets on the same ImageView
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageViewTarget) return false
        return view == other.view
    }

    override fun hashCode(): Int = view.hashCode()

    override fun onError(result: Paintable?) = setResult(result)

    override fun toString(): String = "ImageViewTarget(view=$view)"
}
