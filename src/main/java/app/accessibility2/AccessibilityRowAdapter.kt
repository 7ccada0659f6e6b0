/*
 * Shows a list of rows, fixed at construction, as text built from the issue_item_title string.
 * Only rows with at least one page react to taps. Each tap passes its row to whatever
 * onActionCallback holds at that moment.
 */
package app.accessibility2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.accessibility2.model.AccessibilityRow
import at.apa.pdfwlclient.R

/**
 * The accessible issue screen's article list (app.widget.config.IssueAdapter's issue mode, which
 * R8 merged with two other adapters, moved out; its click is ClickDispatcher's kind 8): one text
 * row per article, its title, the sections of its first and last page and its page count. A tap
 * hands the row to [onActionCallback]; a null handler is ignored.
 */
class AccessibilityRowAdapter(
    private val context: Context,
    private val rows: List<AccessibilityRow>
) : RecyclerView.Adapter<TextViewHolder>() {

    /**
     * Can be set after rows are bound, since each listener looks it up when tapped.
     */
    var onActionCallback: ((AccessibilityRow) -> Unit)? = null

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder =
        TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_widget_config_text, parent, false))

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        val row = rows[position]
        // The format string gets four arguments in this order: title, credit1, credit2, page
        // count. For example, a row with three pages passes 3 last.
        holder.textView.text = context.getString(R.string.issue_item_title, row.title, row.credit1, row.credit2, row.pages.size)
        // The listener is cleared for rows without pages because a recycled holder would
        // otherwise keep the listener of an earlier row.
        if (row.pages.isNotEmpty()) {
            holder.textView.setOnClickListener { onActionCallback?.invoke(row) }
        } else {
            holder.textView.setOnClickListener(null)
        }
    }
}
