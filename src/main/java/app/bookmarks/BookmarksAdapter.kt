/*
 * Binds bookmark rows for a RecyclerView. Each row shows a BookmarkItem's text fields and a
 * highlight marker, and while the fragment has an action mode it also shows a checkbox that
 * reflects selectedPositions. Partial updates carrying Int payload 8 or 9 only set the checkbox
 * state, so select-all does not rebind whole rows.
 */
package app.bookmarks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.push.BookmarkItem
import app.util.logDebug
import timber.log.Timber

class BookmarksAdapter : RecyclerView.Adapter<BookmarkViewHolder>() {

    /**
     * Elements are typed Any, but each one is cast to BookmarkItem when bound, so any other type
     * throws.
     */
    var items: ArrayList<Any> = ArrayList()
    /**
     * Must be assigned before the first view holder is created; it is passed to each holder.
     */
    lateinit var bookmarksCallback: BookmarksFragment

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.main_bookmark_item_view, parent, false)
        return BookmarkViewHolder(view, bookmarksCallback)
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {

        val bookmarkItem = items[position] as BookmarkItem

        holder.binding.apply {
            titleView.text = bookmarkItem.title
            subtitleView.text = bookmarkItem.subtitle
            dateView.text = bookmarkItem.date
            authorView.text = bookmarkItem.author

            // The listeners capture the position at bind time; the card's long-click listener
            // passes 0 and the checkbox's passes 1.
            cardView.setOnClickListener(BookmarkClickListener(holder, position, bookmarkItem))
            cardView.setOnLongClickListener(BookmarkLongClickListener(holder, position, 0))

            checkBox.setOnClickListener(BookmarkSelectClickListener(position, holder))
            checkBox.setOnLongClickListener(BookmarkLongClickListener(holder, position, 1))

            if (bookmarkItem.highlighted) {
                markerView.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the marker's space, so the row layout does not shift.
                markerView.visibility = View.INVISIBLE
            }

            if ((holder.callback as BookmarksFragment).hasActionMode()) {
                checkBox.visibility = View.VISIBLE
                holder.animateSelection(true)
                // A position missing from selectedPositions reads as false, so its checkbox is
                // unchecked.
                holder.bindSelectionOnly(position, (holder.callback as BookmarksFragment).selectedPositions.get(position))
            } else {
                checkBox.visibility = View.GONE
                holder.animateSelection(false)
                holder.bindSelectionOnly(position, false)
            }
        }
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int, payloads: MutableList<Any>) {

        Timber.logDebug("onBindViewHolder position=$position, holder=$holder, payloads=$payloads")
        // With no payload, the default path runs the full two-argument bind; a payload other than
        // 8 or 9 leaves the row untouched.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (data in payloads) {
                if (data is Int && 8 == data) {
                    holder.bindSelectionOnly(position, true)
                } else if (data is Int && 9 == data) {
                    holder.bindSelectionOnly(position, false)
                }
            }
        }
    }
}
