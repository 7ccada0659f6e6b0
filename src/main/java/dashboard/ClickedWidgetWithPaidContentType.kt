/*
 * Pairs a clicked widget with the paid content type it sends after login.
 */
package dashboard

import app.dashboard.BaseWidgetView

data class ClickedWidgetWithPaidContentType(
    val clickedWidget: BaseWidgetView,
    val paidContentType: String
)
