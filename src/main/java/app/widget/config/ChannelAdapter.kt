/*
 * A RecyclerView adapter over a fixed list of news ticker channels that shows each title with a
 * check mark on the selected one. The selection lives only in the mutable selectedGuid. A row tap
 * calls the handler, stores the tapped channel's guid and rebinds every row, so afterwards the
 * mark is shown on each row whose guid equals the stored one.
 */
package app.widget.config

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R
import newsticker.NewsTickerChannel

/**
 * The widget configuration screen's channel list (IssueAdapter's channel mode, which R8 merged with
 * two other adapters, moved out; its click is ClickDispatcher's kind 0): one row per channel with
 * its title, the check mark on the channel whose guid is [selectedGuid]. A tap hands the channel to
 * [switchHandler] and moves the mark to it.
 */
class ChannelAdapter(
    private val channels: List<NewsTickerChannel>,
    var selectedGuid: String?,
    val switchHandler: (NewsTickerChannel) -> Unit,
) : RecyclerView.Adapter<ChannelHolder>() {

    /**
     * The channel list is never changed here, so the count stays the same for the adapter's
     * lifetime.
     */
    override fun getItemCount(): Int = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelHolder =
        ChannelHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_widget_config_channel, parent, false))

    /**
     * Each bind recomputes both the mark and the click target from the current position, so
     * recycled holders carry nothing over from the row they showed before.
     */
    override fun onBindViewHolder(holder: ChannelHolder, position: Int) {
        val channel = channels[position]
        holder.title.text = channel.title
        // INVISIBLE rather than GONE keeps the space, so every row has the same layout.
        holder.check.visibility = if (channel.guid == selectedGuid) View.VISIBLE else View.INVISIBLE
        // The listener captures the channel of this bind; because it is replaced on every bind, a
        // recycled row reports the channel it now shows.
        holder.itemView.setOnClickListener {
            // The handler runs before the selection is updated, so it sees the channel being
            // chosen while the list still marks the old one.
            switchHandler(channel)
            selectedGuid = channel.guid
            // Every row is rebound because two rows change, the previously marked one and the
            // tapped one; tapping the marked row again still calls the handler and redraws.
            notifyDataSetChanged()
        }
    }
}

/** A channel row of item_widget_config_channel: its title and check mark. */
class ChannelHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * !! turns a layout lacking either id into a NullPointerException as soon as the holder is
     * created.
     */
    val title: TextView = view.findViewById(R.id.channel_title)!!
    val check: ImageView = view.findViewById(R.id.check)!!
}
