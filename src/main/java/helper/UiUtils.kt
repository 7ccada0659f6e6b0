/*
 * Adjusts a view's vertical margins in place.
 */
package helper

import android.view.View
import android.view.ViewGroup

/** View helpers of the main screen. */
object UiUtils {
    /**
     * Sets the view's top and bottom margins, in pixels; a null value leaves that margin as it is.
     */
    fun setVerticalMargins(view: View, top: Float?, bottom: Float?) {
        // The cast throws if the view's params carry no margins.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        top?.let { params.topMargin = it.toInt() }
        bottom?.let { params.bottomMargin = it.toInt() }
        // Reassigning makes the view relayout with the new margins.
        view.layoutParams = params
    }
}
