/*
 * Computes per-item offsets for cards in the latest-issues RecyclerView, starting from margins
 * read from dimension resources. When the config's page size is one, it replaces the side margins
 * with a value that centres the card in the parent. Otherwise the first and last items get their
 * own outer margins.
 */
package app.dashboard

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList
import app.model.api.DashboardWidgetConfig

class LatestIssuesItemDecoration(private val widget: WidgetViewLatestIssuesList, private val cardSpacing: Int, private val dashboardCfg: DashboardWidgetConfig) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = state.itemCount
        val itemPosition = parent.getChildAdapterPosition(view)

        var defaultLeftMargin = view.resources.getDimension(R.dimen.issue_card_margin_left_default).toInt()
        val defaultRightMargin = view.resources.getDimension(R.dimen.issue_card_margin_right_default).toInt()
        var defaultMargin = view.resources.getDimension(R.dimen.issue_card_margin_default).toInt()
        // The top gap is the constructor's spacing only when the widget asks for a top margin, and
        // the first item never gets it.
        var cardTopSpacing = if (widget.widget.showTopMargin) cardSpacing else 0

        // Calculate single page item dynamic horizontal margin
        if (dashboardCfg.pageSize == 1) {
            val totalParentWidth = parent.width
            // Throws if the item layout has no cardView. For example, a parent of 1080 and a
            // layout-param width of 600 give (1080 - 600) / 2 - 16 = 224 when the boolean resource
            // is set.
            val cardViewLayoutParams = view.findViewById<View>(R.id.cardView)!!.layoutParams
            val cardViewWidth = cardViewLayoutParams.width

            if (widget.resources.getBoolean(R.bool.single_page_media_default)) {
                defaultLeftMargin = (totalParentWidth - cardViewWidth) / 2 - 16
            } else {
                defaultLeftMargin = (totalParentWidth - cardViewWidth) / 2 - 24
            }
            // Copying the centring value makes the inner sides match it, but the last item's right
            // side still uses the resource default.
            defaultMargin = defaultLeftMargin
        }

        // Set different margin for first and last item
        if (itemPosition == 0) {
            outRect.set(defaultLeftMargin, 0, defaultMargin, 0)
            return
        } else if (itemPosition == itemCount - 1) {
            outRect.set(defaultMargin, cardTopSpacing, defaultRightMargin, 0)
            return
        }

        // Regular card
        outRect.set(defaultMargin, cardTopSpacing, defaultMargin, 0)
    }
}
