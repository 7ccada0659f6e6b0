/*
 * Shows vouchers as three-line rows: the name on top, the code in the middle, and at the bottom
 * the span of issues the voucher covers, formatted with the date helper. The caller must set
 * itemLayoutId and aboCodes before the recycler asks for rows. onCreateViewHolder inflates
 * itemLayoutId and looks up the three line views by id.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.api.Voucher
import app.util.DateHelper
import at.apa.pdfwlclient.R

/**
 * The voucher screen's list: one row per voucher (name, code and the issues it covers). Moved out
 * of the R8-merged app/ui/AboCodeAdapter (its abo code mode, constructor AboCodeAdapter(Context,
 * DateHelper)); its region mode is app/regions/RegionsAdapter.
 */
class AboCodeItemAdapter(val context: Context, val dateUtil: DateHelper) : RecyclerView.Adapter<TextRowViewHolder>() {
    /**
     * Replacing the list does not notify the recycler, so the adapter is attached or notified
     * after the list is set.
     */
    var aboCodes: List<Voucher?> = emptyList()

    /** The row layout (item_abocode_card), set with the list. */
    var itemLayoutId = -1

    override fun getItemCount(): Int = aboCodes.size

    override fun onBindViewHolder(holder: TextRowViewHolder, position: Int) {
        // A null entry in aboCodes throws here, so the list must hold only vouchers.
        val voucher = aboCodes[position]!!

        holder.titleView.text = voucher.name
        holder.subtitleView.text = voucher.code

        val issuesFrom = voucher.issuesFrom
        val issuesTo = voucher.issuesTo
        // Stays empty when neither date is set, which hides the detail row below.
        var details = ""

        // With both dates the from-to string is used; with one date, only the matching
        // single-bound string.
        if (issuesFrom != null && issuesTo != null) {
            // With both dates, issues_from_to receives the from date first and the to date second,
            // both formatted without a weekday.
            details = String.format(
                context.getString(R.string.issues_from_to),
                dateUtil.formatMpsDateNoWeekDay(issuesFrom),
                dateUtil.formatMpsDateNoWeekDay(issuesTo)
            )
        } else if (issuesFrom != null) {
            details = String.format(context.getString(R.string.issues_from), dateUtil.formatMpsDateNoWeekDay(issuesFrom))
        } else if (issuesTo != null) {
            details = String.format(context.getString(R.string.issues_to), dateUtil.formatMpsDateNoWeekDay(issuesTo))
        }

        // Visibility is set on both branches because a recycled holder keeps the previous
        // row's state.
        if (details.isEmpty()) {
            holder.detailView.visibility = View.GONE
        } else {
            holder.detailView.visibility = View.VISIBLE
            holder.detailView.text = details
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextRowViewHolder {
        // If itemLayoutId is still -1, inflation throws, because -1 names no layout resource.
        val view = LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
        val holder = TextRowViewHolder(view)
        // The three line views are looked up once per holder and reused on every bind.
        holder.titleView = view.findViewById(R.id.topline)
        holder.subtitleView = view.findViewById(R.id.middleline)
        holder.detailView = view.findViewById(R.id.bottomline)
        return holder
    }
}
