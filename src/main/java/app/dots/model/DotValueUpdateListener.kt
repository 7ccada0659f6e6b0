/*
 * Applies each frame of a value animator to a target chosen by the integer type: 0 scrolls a
 * DotsIndicatorView, 1 writes into a DefaultTimeBar's F, 2 sets a DrawerLayout's scrim colour, and
 * any other value sets a SmarterSeeker view's alpha. The target must be the class its type
 * expects, because each branch casts it unchecked and a mismatch throws ClassCastException on the
 * first frame.
 */
package app.dots.model

import android.animation.ValueAnimator
import androidx.core.graphics.ColorUtils
import androidx.drawerlayout.widget.DrawerLayout
import androidx.media3.ui.DefaultTimeBar
import animation.Interpolation
import app.smarterSeeker.SmarterSeeker
import at.apa.pdfwlclient.views.DotsIndicatorView
import app.ui2.ScrimDefaults

class DotValueUpdateListener(private val type: Int,
                             private val target: Any) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                val indicator = target as DotsIndicatorView
                // animatedValue must be an Int, so type 0 needs an animator built with ofInt; a
                // Float value throws here.
                indicator.scrollOffsetX = animation.animatedValue as Int
                indicator.invalidate()
            }
            1 -> {
                val timeBar = target as DefaultTimeBar
                // Type 1 needs a Float-valued animator, built with ofFloat.
                timeBar.F = animation.animatedValue as Float
                timeBar.invalidate(timeBar.a)
            }
            2 -> {
                val drawerLayout = target as DrawerLayout
                // Fades the scrim alpha out to zero as the animation progresses
                drawerLayout.setScrimColor(ColorUtils.setAlphaComponent(-1728053248, Interpolation.lerp(animation.animatedFraction, ScrimDefaults.scrimAlpha, 0)))
            }
            else -> {
                val seeker = target as SmarterSeeker
                // Used directly as the view's alpha, so the animator's range is what sets the
                // visible fade.
                val value = animation.animatedValue as Float
                seeker.targetView.alpha = value
            }
        }
    }
}
