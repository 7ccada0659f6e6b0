/*
 * Holds the settings of one dashboard widget as a mutable bean: only name and type are set through
 * the constructor, every other property starts at an empty string, zero, false or null and is
 * assigned afterwards, and toString renders most of them into a single debug line.
 */
package at.apa.pdfwlclient.data.model

import androidx.annotation.DrawableRes
import at.apa.pdfwlclient.ui.main.dashboard.widgets.DashboardWidgetType

class DashboardWidget(
    var name: String,
    var type: DashboardWidgetType
) {
    var url: String = ""
    var backgroundUrl: String = ""
    /**
     * Zero is Android's null resource id, so a widget starts with no background drawable until one
     * is assigned.
     */
    @DrawableRes var backgroundDrawable: Int = 0
    var isFullSizeImage: Boolean = false
    var isWeekliWidget: Boolean = false
    var key: String = ""
    var autoscrollEverySeconds: Int = 0
    var updateIntervalInMinutes: Int = 0
    var logoUrl: String? = null
    @DrawableRes var logoDrawable: Int = 0
    var isNeedsLocation: Boolean = false
    var issueStatusIconColor: Int = 0
    var issueDateColor: Int = 0
    var authHeaderType: String? = null
    var paidContentType: String = ""


    /**
     * Concatenates fields in declaration order, quoting each value except name; a null logoUrl or
     * authHeaderType prints as the text null.
     */
    override fun toString(): String {
        return "# Widget{" +
                "name=" + name +
                ", type='" + type + "'" +
                ", url='" + url + "'" +
                ", backgroundUrl='" + backgroundUrl + "'" +
                ", backgroundDrawable='" + backgroundDrawable + "'" +
                ", fullSizeImage='" + isFullSizeImage + "'" +
                ", key='" + key + "'" +
                ", autoscrollEverySeconds='" + autoscrollEverySeconds + "'" +
                ", logoUrl='" + logoUrl + "'" +
                ", logoDrawable='" + logoDrawable + "'" +
                ", needsLocation='" + isNeedsLocation + "'" +
                ", issueStatusIconColor='" + issueStatusIconColor + "'" +
                ", issueDateColor='" + issueDateColor + "'" +
                ", authHeaderType='" + authHeaderType + "'" +
                ", paidContentType='" + paidContentType + "'" +
                '}'
    }

}
