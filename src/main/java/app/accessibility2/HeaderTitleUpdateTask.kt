/*
 * Sets the header text to the region name, or empty for a null region, then gives the header
 * accessibility focus and announces it, so screen readers read the new title.
 */
package app.accessibility2

import android.view.accessibility.AccessibilityEvent
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.model.api.Region
import android.widget.TextView
import at.apa.pdfwlclient.R

internal fun AccessibilityPresenter.updateHeaderTitle(region: Region?) {
    view?.let { view ->
        val title = region?.name ?: ""
        with((view as AccessibilityShelfFragment).binding.root.requireViewById<TextView>(R.id.accessibility_header)) {
            text = title

            performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null)
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }
    }
}
