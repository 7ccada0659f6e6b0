/*
 * An extension that changes only the requested vertical margins of a view and then reapplies its
 * layout parameters.
 */
package app.util

import android.view.View
import android.view.ViewGroup

/** Sets the view's top and bottom margins in pixels; a margin that is not given stays as it is. */
fun View.setOptionalTopBottomMargins(top: Float? = null, bottom: Float? = null) {
    // A view whose layout parameters carry no margins is left untouched.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    // toInt truncates, so 12.7f becomes 12 pixels.
    top?.let { params.topMargin = it.toInt() }
    bottom?.let { params.bottomMargin = it.toInt() }
    // Reassigning layoutParams makes the view request a new layout, so the changed margins take
    // effect.
    layoutParams = params
}
