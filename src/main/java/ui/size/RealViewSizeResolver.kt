/*
 * Works out the pixel size, minus padding, that an image view offers its content. size returns at
 * once when computeSize can resolve both sides. Otherwise it suspends, registers a PreDrawListener
 * built from the resolver, the tree observer and the continuation, and removes that listener if
 * the coroutine is cancelled. Resolvers are equal when they wrap the same view.
 */
package ui.size

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import common.logDimension
import kotlinx.coroutines.suspendCancellableCoroutine

class RealViewSizeResolver(
    imageView: ImageView
) : SizeResolver {

    val view: View = imageView

    override suspend fun size(): Size {
        return computeSize() ?: suspendCancellableCoroutine { cont ->
            val viewTreeObserver = view.viewTreeObserver
            val preDrawListener = PreDrawListener(this@RealViewSizeResolver, viewTreeObserver, cont)
            viewTreeObserver.addOnPreDrawListener(preDrawListener)
            cont.invokeOnCancellation {
                // Removing a listener from a dead observer throws, so a dead observer falls back
                // to the view's current one.
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                } else {
                    view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                }
            }
        }
    }

    fun computeSize(): Size? {
        // A view without layout params counts as MATCH_PARENT; if the width can't be resolved, the
        // height is never tried.
        val widthSpec = resolveDimension(
            layoutParamSize = view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
            viewSize = view.width,
            paddingSize = view.paddingLeft + view.paddingRight
        ) ?: return null
        val heightSpec = resolveDimension(
            layoutParamSize = view.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT,
            viewSize = view.height,
            paddingSize = view.paddingTop + view.paddingBottom
        ) ?: return null
        return Size(widthSpec, heightSpec)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is RealViewSizeResolver && view == other.view
    }

    /**
     * Only the view varies, so the hash agrees with equals.
     */
    override fun hashCode(): Int = view.hashCode() * 31 + true.hashCode()

    override fun toString(): String = "RealViewSizeResolver(view=$view, subtractPadding=true)"

    companion object {
        fun resolveDimension(
            layoutParamSize: Int,
            viewSize: Int,
            paddingSize: Int
        ): Dimension? {
            // WRAP_CONTENT asks for the original size. Otherwise a fixed layout size wins, then
            // the measured size; MATCH_PARENT (-1) minus padding is never positive, so it falls
            // through. Example: width 200 with padding 16 gives 184; MATCH_PARENT measured at 300
            // with padding 20 gives 280; a measured size of 0 gives null, so size waits.
            return if (layoutParamSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
                DimensionOriginal
            } else {
                var reduceSize = layoutParamSize - paddingSize
                if (reduceSize > 0) {
                    logDimension(reduceSize)
                    DimensionPixels(reduceSize)
                } else {
                    reduceSize = viewSize - paddingSize
                    if (reduceSize > 0) {
                        logDimension(reduceSize)
                        DimensionPixels(reduceSize)
                    } else {
                        null
                    }
                }
            }
        }
    }
}
