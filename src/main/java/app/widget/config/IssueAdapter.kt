/*
 * Feeds a RecyclerView from one of three sources chosen by mode: news-ticker channels with the
 * selected one checked (0), formatted accessibility issue lines (1), or shelf entries with an
 * optional free label (2). Each constructor fixes the mode and fills the untyped fields.
 * getItemCount, onCreateViewHolder and onBindViewHolder cast those fields back the same way, so
 * all three must agree with the constructor that was used.
 */
package app.widget.config

import android.content.Context
import android.support.v4.media.session.o_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.accessibility.issues.IssueItem
import app.accessibility2.AccessibilityShelfFragment
import app.accessibility2.HeaderViewHolder
import app.accessibility2.TextViewHolder
import app.api.hashing.DataManager
import app.collections.EmptyItemList
import app.helpers.Strings
import app.shelf.ShelfEntry
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import com.google.android.gms.internal.play_billing.u0_2
import newsticker.NewsTickerChannel

/**
 * Adapter used in three modes: channel selection (0), accessibility issue list (1)
 * and accessibility shelf (2). The meaning of [items], [payload] and [owner] depends on the mode.
 */
class IssueAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed by the constructor to 0, 1 or 2; any value other than 0 or 1 takes the shelf branches.
     */
    @JvmField
    val mode: Int

    /**
     * The item list in modes 0 and 2, but the activity used as Context in mode 1.
     */
    @JvmField
    var items: Any? = null

    /**
     * Selected channel GUID in mode 0 and the issue list in mode 1; left null in mode 2.
     */
    @JvmField
    var payload: Any? = null

    /**
     * Data manager in mode 0 and the shelf fragment in mode 2.
     */
    @JvmField
    var owner: Any? = null

    constructor(
        channels: List<NewsTickerChannel>,
        feedTitle: String?,
        manager: DataManager?
    ) : super() {
        this.mode = 0
        this.items = channels
        this.payload = feedTitle
        this.owner = manager
    }

    /**
     * Starts with an empty list, so getItemCount returns 0 until items is replaced with ShelfEntry
     * values.
     */
    constructor(
        shelf: AccessibilityShelfFragment
    ) : super() {
        this.mode = 2
        this.owner = shelf
        this.items = EmptyItemList.INSTANCE
    }

    constructor(
        activityContext: AccessibilityIssueActivity,
        issues: ArrayList<IssueItem>
    ) : super() {
        this.mode = 1
        this.items = activityContext
        this.payload = issues
    }

    /**
     * Mode 1 counts the issues in payload, because items holds the activity in that mode.
     */
    override fun getItemCount(): Int {
        return when (mode) {
            0 -> (items as List<*>).size
            1 -> (payload as ArrayList<*>).size
            else -> (items as List<*>).size
        }
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (mode) {
            0 -> {
                val holder = viewHolder as ChannelHolder
                val channel = (items as List<*>)[position] as NewsTickerChannel
                val binding = holder.binding
                val title = binding.c as TextView
                val check = binding.d as ImageView
                title.text = channel.title
                // The check shows only for the channel whose GUID equals the stored selection; a
                // null selection matches only a null GUID. INVISIBLE keeps the row's space
                // reserved.
                check.visibility = if (channel.guid == payload as String?) View.VISIBLE else View.INVISIBLE
                (binding.b as ConstraintLayout).setOnClickListener(ClickDispatcher(0, this, channel))
            }

            1 -> {
                val holder = viewHolder as TextViewHolder
                val issue = (payload as ArrayList<*>)[position] as IssueItem
                val title = holder.title
                val context: Context = items as AccessibilityIssueActivity
                val ads = issue.ads
                // Fills the issue_item_title format with guid, title, link and the number of ads,
                // resolved through the activity.
                title.text = context.getString(
                    R.string.issue_item_title,
                    issue.guid,
                    issue.title,
                    issue.link,
                    ads.size
                )
            }

            else -> {
                val holder = viewHolder as HeaderViewHolder
                val title = holder.title
                val entry = (items as List<*>)[position] as ShelfEntry

                // Entries marked free get a space and the localized free label appended; other
                // entries get nothing, so the title shows alone.
                val sufix = if (entry.showFreeIcon) {
                    Strings.concat(" ", (owner as AccessibilityShelfFragment).getString(R.string.sticker_free))
                } else {
                    ""
                }

                title.text = "${entry.title}${sufix}"
                title.setOnClickListener(ClickDispatcher(9, this, entry))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> {
                // Mode 0 requires both the title and check views. missingId follows the lookup in
                // progress, so the exception names whichever view is missing.
                val view = LayoutInflater.from(parent.context).inflate(2131558457, parent, false)
                var missingId = 2131362159
                val title = u0_2.t(view, 2131362159) as TextView?
                if (title != null) {
                    missingId = 2131363115
                    val check = u0_2.t(view, 2131363115) as ImageView?
                    if (check != null) {
                        val root = view as ConstraintLayout
                        val binding = o_2(root, title, check, 10)
                        return ChannelHolder(binding)
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            1 -> {
                // Modes 1 and 2 do no view checks; their holders receive the inflated view
                // directly.
                val view = LayoutInflater.from(parent.context).inflate(2131559266, parent, false)
                TextViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(2131559267, parent, false)
                HeaderViewHolder(view)
            }
        }
    }
}
