/*
 * Binds each issue to a header row showing its date. When the issue is downloaded, a space and the
 * readable string from the shelf fragment follow the date. Replacing issues notifies nothing, so
 * the shelf must refresh the list itself.
 */
package app.accessibility2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.data.model.AccessibilityIssue

/**
 * The accessible shelf's issue list (app.widget.config.IssueAdapter's shelf mode, which R8 merged
 * with two other adapters, moved out; its click is ClickDispatcher's kind 9): one row per issue,
 * its date, with the readable note for downloaded issues, so TalkBack announces which can be read
 * at once. A tap hands the issue to [onIssueClick]; with none set it does nothing.
 */
class AccessibilityIssueAdapter(private val shelf: AccessibilityShelfFragment) : RecyclerView.Adapter<HeaderViewHolder>() {

    var issues: List<AccessibilityIssue> = emptyList()

    var onIssueClick: ((AccessibilityIssue) -> Any?)? = null

    override fun getItemCount(): Int = issues.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder =
        HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_widget_config_header, parent, false))

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        val issue = issues[position]
        // Fragment.getString throws IllegalStateException if the shelf fragment is not attached
        // when a row binds. A downloaded issue dated D reads as D, a space, then the readable
        // note.
        val suffix = if (issue.isDownloaded) " " + shelf.getString(R.string.accessibility_talkback_shelf_readable) else ""
        holder.textView.text = "${issue.date}$suffix"
        // The listener is set on the text view, not the whole row, and reads onIssueClick at tap
        // time, so a handler set later still applies.
        holder.textView.setOnClickListener { onIssueClick?.invoke(issue) }
    }
}
