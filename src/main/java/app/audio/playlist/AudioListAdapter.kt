/*
 * Shows a playlist in a RecyclerView with two row kinds: section headers and playable items.
 * setData installs the list and builds two id-to-index maps. changeCurrentlySelected (media player
 * state) and selectItem (TTS state) then move the selection: they clear the flags on the old
 * PlaylistItem, set selectedItem and currentlyPlaying on the item whose id matches the media id,
 * refresh the affected positions and scroll to the new row. onBindViewHolder reads those flags
 * back to choose the play or pause button, the highlight colour and the remaining-time text.
 * setData must run before either selection method, because both index into items through
 * indexByStreamKey.
 */
package app.audio.playlist

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.util.DateHelper
import app.util.DeviceHelper
import app.util.logDebug
import app.audio.AudioPlayerUiState
import app.audio.playback.TtsPlayerUiState
import at.apa.pdfwlclient.data.model.PlaylistItem
import app.feed.TwoTextBinding
import timber.log.Timber
import at.apa.pdfwlclient.R
import androidx.viewbinding.ViewBindings
import kotlin.math.max
import kotlin.math.min

class AudioListAdapter(
    val formatDuration: Boolean,
    val fragmentHost: FragmentActivity,
    val dateUtil: DateHelper,
    val deviceHelper: DeviceHelper,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by setData. It is used only to post smooth scrolls and, for long lists, to remove the
     * item animator.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Adapter position of the selected row, or null. setData seeds it from the first flagged item,
     * and the two selection methods replace it.
     */
    var selectedIndex: Int? = null
    /**
     * Last media player state that matched a row; an equal state passed in again is ignored.
     */
    var currentUiState: AudioPlayerUiState? = null
    /**
     * Last TTS state that matched a row; an equal state passed in again is ignored.
     */
    var currentItemState: TtsPlayerUiState? = null

    @JvmField var onItemClick: ((PlaylistItem, Int) -> Unit)? = null
    @JvmField var onActiveItemClick: ((PlaylistItem, Int) -> Unit)? = null
    @JvmField var onItemOptionsClick: ((PlaylistItem, Int) -> Unit)? = null
    @JvmField var onItemButtonClick: ((PlaylistItem) -> Unit)? = null

    /**
     * True only when the host activity's class name equals the fixed name and the preferences
     * report dark mode. Both view holder types receive this value.
     */
    val isArticleReaderAudio =
        fragmentHost.javaClass.name == "at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity" && deviceHelper.prefs.isArticleReaderDarkMode()

    /**
     * Holds DeviceHelper.isTouchExplorationEnabled for the host, read once at construction and
     * passed to PlaylistItemViewHolder.
     */
    val isTablet = DeviceHelper.isTouchExplorationEnabled(fragmentHost)
    /**
     * Forces a scroll on the first successful selection, even when the new index equals the index
     * that setData seeded.
     */
    var isFirstSelection = true

    var items = listOf<PlaylistItem>()
    /**
     * Maps an id to its index among non-section items only. For [section S, A, B] this is {A:0,
     * B:1}, which differs from the adapter positions.
     */
    var indexByItemId = mapOf<String, Int>()
    /**
     * Maps every id, sections included, to its adapter position. For [S, A, B] this is {S:0, A:1,
     * B:2}. With duplicate ids, associate keeps the last one.
     */
    var indexByStreamKey = mapOf<String, Int>()

    fun changeCurrentlySelected(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> AudioListAdapter changeCurrentlySelected: audioPlayerUiState: $audioPlayerUiState")
        // Data-class-style equality on the state makes repeated identical updates a no-op: nothing
        // is re-flagged or re-notified.
        if (currentUiState != audioPlayerUiState) {
            // The old row's flags are cleared before the new id is looked up, so they stay cleared
            // even if no row matches below.
            selectedIndex?.let { index ->
                items[index].selectedItem = false
                items[index].currentlyPlaying = false
            }

            // The player's mediaId is matched against item ids. null means no row in this list
            // matches, and nothing else happens.
            val newIndex = indexByStreamKey[audioPlayerUiState.currentMediaItem.mediaId]
            newIndex?.let {
                items[it].selectedItem = true
                items[it].currentlyPlaying = audioPlayerUiState.isCurrentlyPlaying
                // Passes start = min(old, new) and itemCount = max(old, new) + 1. With old 2 and
                // new 5 that is start 2, count 6. With no old selection it is start 5, count 6.
                notifyItemRangeChanged(
                    min(selectedIndex ?: Int.MAX_VALUE, newIndex),
                    max(selectedIndex ?: 0, newIndex) + 1
                )

                // Scrolls only when the selection moves, or on the first match. A play/pause
                // change on the same row is refreshed but does not scroll.
                if (selectedIndex == null || selectedIndex != newIndex || isFirstSelection) {
                    selectedIndex = newIndex
                    scrollToSelectedItem()
                    isFirstSelection = false
                }
                // Stored only when a row matched, so an unmatched state is compared afresh on the
                // next call.
                currentUiState = audioPlayerUiState
            }
        }
    }

    /**
     * Same flow as changeCurrentlySelected, but driven by the TTS player state and its isPlaying
     * flag.
     */
    fun selectItem(itemState: TtsPlayerUiState) {
        if (currentItemState != itemState) {
            selectedIndex?.let {
                items[it].selectedItem = false
                items[it].currentlyPlaying = false
            }

            // A state without a current media item looks up the empty key.
            val newIndex = indexByStreamKey[itemState.currentMediaItem?.id ?: ""]
            newIndex?.let {
                items[it].selectedItem = true
                items[it].currentlyPlaying = itemState.isPlaying
                // With touch exploration on, the flags still change but no rows are notified here,
                // so the bound views keep their old look until they are rebound.
                if (!DeviceHelper.isTouchExplorationEnabled(fragmentHost)) {
                    notifyItemRangeChanged(
                        min(selectedIndex ?: Int.MAX_VALUE, newIndex),
                        max(selectedIndex ?: 0, newIndex) + 1
                    )
                }

                if (selectedIndex == null || selectedIndex != newIndex || isFirstSelection) {
                    selectedIndex = newIndex
                    scrollToSelectedItem()
                    isFirstSelection = false
                }
                // As above, the state is stored only when a row matched.
                currentItemState = itemState
            }
        }
    }


    /**
     * Does nothing when no row is selected.
     */
    fun scrollToSelectedItem() {
        Timber.d("Audio -> AudioListAdapter scrollToSelectedItem: %s/%s", selectedIndex, items.size
        )
        // Posting defers the scroll to a later pass of the UI thread, after pending notifications
        // have been processed.
        selectedIndex?.let { index ->
            recyclerView?.post { recyclerView?.smoothScrollToPosition(index) }
        }
    }

    /**
     * This only replaces the data and rebuilds the lookups. It does not call any notify method, so
     * the caller has to refresh the list.
     */
    fun setData(audioListItems: List<PlaylistItem>, recyclerView: RecyclerView?) {
        Timber.d("Audio -> AudioListAdapter setData()")
        items = audioListItems
        this.recyclerView = recyclerView
        // indexOfFirst returns -1 when no item is flagged; that becomes null.
        selectedIndex = items.indexOfFirst { playlistItem -> playlistItem.selectedItem }.let { index ->
            if (index == -1) null else index
        }
        indexByItemId = items.filter { playlistItem -> !playlistItem.isSection }.withIndex().associate { indexedValue -> indexedValue.value.id to indexedValue.index }
        indexByStreamKey = items.mapIndexed { index, playlistItem -> Pair(index, playlistItem) }.associate { (index, playlistItem) -> playlistItem.id to index }
        // For more than 100 items the item animator is removed from the given RecyclerView. This
        // class does not restore it.
        if (audioListItems.size > 100) {
            this.recyclerView?.itemAnimator = null
        }
    }

    override fun getItemCount() = items.size

    /**
     * 0 means a header row and 1 means a playable item; onCreateViewHolder relies on the same
     * values. The super call's result is discarded.
     */
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        return if (items[position].isSection) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (holder is PlaylistItemViewHolder) {
            // With formatDuration set, duration is read as whole seconds and formatted; a
            // non-numeric value gives an empty string. Otherwise the string is shown unchanged.
            val podcastDurationStr = if (formatDuration) {
                val durationSeconds = item.duration.toLongOrNull()
                if (durationSeconds != null) {
                    DateHelper.formatDuration(durationSeconds)
                } else {
                    ""
                }
            } else {
                // Already formatted duration
                item.duration
            }

            // Index among non-section items only (see indexByItemId), or null if the id is absent.
            // It is not the adapter position.
            val itemIndex = indexByItemId[item.id]

            val showDuration = holder.showDuration
            val binding = holder.binding
            val titleView = binding.titleView
            val descriptionView = binding.descriptionView
            val durationView = binding.durationView
            val remainingTimeView = binding.remainingTimeView
            val backgroundView = binding.backgroundView
            val playButton = binding.playButton
            val pauseButton = binding.pauseButton
            val fullLayout = binding.root
            val context: Context = fullLayout.context
            val highlightView = binding.highlightView
            val articleReaderView = binding.articleReaderView

            titleView.text = item.title

            // Flag 0 is Html.FROM_HTML_MODE_LEGACY, so HTML markup in the lead is rendered as
            // styled text.
            descriptionView.text = Html.fromHtml(item.lead, 0)

            fullLayout.setOnClickListener(
                PlaylistItemClickListener(itemIndex, holder, item)
            )

            // Both buttons get their visibility and listener set on every bind. Holders are
            // recycled, so otherwise a row would keep the previous item's button state.
            if (item.currentlyPlaying) {
                playButton.visibility = View.GONE
                playButton.setOnClickListener(null)
                pauseButton.visibility = View.VISIBLE
                pauseButton.setOnClickListener(
                    PlaylistActionClickListener(holder, item, 0)
                )
            } else {
                pauseButton.visibility = View.GONE
                pauseButton.setOnClickListener(null)
                playButton.visibility = View.VISIBLE
                playButton.setOnClickListener(
                    PlaylistItemClickListener(itemIndex, item, holder)
                )
            }

            // A selected row uses the highlight colour of the active palette (chosen by
            // showDuration); any other row uses gray.
            if (item.selectedItem) {
                highlightView.setBackgroundColor(
                    if (showDuration) {
                        fullLayout.context.getColor(R.color.article_content_highlight)
                    } else {
                        fullLayout.context.getColor(R.color.article_reader_highlight)
                    }
                )
            } else {
                highlightView.setBackgroundColor(
                    fullLayout.context.getColor(R.color.gray_5)
                )
            }

            // Rows with a cover show the article-reader link and a computed time line. Rows
            // without one show the raw duration string, not podcastDurationStr.
            if (holder.showCover) {
                articleReaderView.setOnClickListener(
                    PlaylistActionClickListener(
                        holder,
                        item,
                        1
                    )
                )

                // Priority of the time text: an "active" label while playing, then the remaining
                // time when there is progress and a numeric duration, then the total duration.
                if (item.currentlyPlaying) {
                    remainingTimeView.text = fullLayout.context.getString(R.string.card_active)
                } else if (item.currentProgress > 0L && item.duration.toLongOrNull() != null) { // Item with playing progress.
                    val context2 = fullLayout.context
                    // The duration is parsed with toLong(); this branch is taken only when the
                    // duration string holds a number of seconds.
                    val remainingTrackDurationInSeconds =
                        item.duration.toLong() - (item.currentProgress / 1000)

                    // Minutes round up and hours round down. For 3725 s remaining: hours 1,
                    // minutes (3725 + 59) / 60 = 63, and 63 % 60 = 3. For 30 s remaining, minutes
                    // is 1.
                    val minutes = (remainingTrackDurationInSeconds + 59) / 60 % 60
                    val hours = remainingTrackDurationInSeconds / 3600 % 24
                    // The hours form is used only at 3600 s or more; shorter times show minutes
                    // alone.
                    val formattedTime = if (remainingTrackDurationInSeconds >= 3600) {
                        // String.format uses the default locale for the numbers.
                        String.format(
                            "%d %s %d %s",
                            hours,
                            context2.getString(R.string.hours),
                            minutes,
                            context2.getString(R.string.minutes),
                        )
                    } else {
                        String.format(
                            "%d %s",
                            minutes,
                            context2.getString(R.string.minutes),
                        )
                    }

                    remainingTimeView.text = context2.getString(
                        R.string.audio_remaining_time,
                        formattedTime
                    )
                } else {
                    remainingTimeView.text = fullLayout.context.getString(
                        R.string.audio_duration,
                        podcastDurationStr
                    )
                }

                articleReaderView.visibility = View.VISIBLE
                remainingTimeView.visibility = View.VISIBLE
                durationView.visibility = View.GONE
            } else {
                durationView.text = item.duration
                durationView.visibility = View.VISIBLE
                articleReaderView.visibility = View.GONE
                remainingTimeView.visibility = View.GONE
            }

            // showDuration switches all text, background and button tints between the
            // article-content palette and the article-reader palette.
            if (showDuration) {
                titleView.setTextColor(
                    context.getColor(R.color.article_content_header_primary)
                )
                descriptionView.setTextColor(
                    context.getColor(R.color.article_content_text_primary)
                )
                durationView.setTextColor(
                    context.getColor(R.color.article_content_text_secondary)
                )
                remainingTimeView.setTextColor(
                    context.getColor(R.color.article_content_text_secondary)
                )
                backgroundView.setBackgroundColor(
                    context.getColor(R.color.article_ui_light)
                )
                playButton.setColorFilter(
                    context.getColor(R.color.article_ui_element_blue)
                )
                pauseButton.setColorFilter(
                    context.getColor(R.color.article_ui_element_blue)
                )
            } else {
                titleView.setTextColor(
                    context.getColor(R.color.article_reader_title_primary)
                )
                descriptionView.setTextColor(
                    context.getColor(R.color.article_reader_text_primary)
                )
                durationView.setTextColor(
                    context.getColor(R.color.article_reader_text_secondary)
                )
                remainingTimeView.setTextColor(
                    context.getColor(R.color.article_reader_text_secondary)
                )
                backgroundView.setBackgroundColor(
                    context.getColor(R.color.article_reader_background)
                )
                playButton.setColorFilter(
                    context.getColor(R.color.article_reader_icon_active)
                )
                pauseButton.setColorFilter(
                    context.getColor(R.color.article_reader_icon_active)
                )
            }

            // This must come after the blocks above, which set the buttons to VISIBLE. INVISIBLE
            // keeps their layout space, unlike GONE.
            if (holder.showMenu) {
                playButton.visibility = View.INVISIBLE
                pauseButton.visibility = View.INVISIBLE
                highlightView.visibility = View.INVISIBLE
            }
        } else if (holder is PodcastRowViewHolder) {
            val text = item.title

            val binding = holder.binding
            val playlistTextView = binding.first
            val context = binding.root.context

            // A selected header gets its title inserted into the spaced_arrow format string.
            if (holder.selected) {
                playlistTextView.text = context.getString(R.string.spaced_arrow, text)
            } else {
                playlistTextView.text = text
            }
            // compact headers use the reader colours; the others use header text on white.
            if (holder.compact) {
                playlistTextView.setTextColor(context.getColor(R.color.article_reader_container_bg))
                playlistTextView.setBackgroundColor(context.getColor(R.color.playlist_header_background_reader))
            } else {
                playlistTextView.setTextColor(context.getColor(R.color.playlist_header_text))
                playlistTextView.setBackgroundColor(context.getColor(R.color.white))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Header rows require the inflated root to be a TextView; the cast throws otherwise.
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_two_text, parent, false)
                ?: throw NullPointerException("rootView")
            val textView = view as TextView
            val bind = TwoTextBinding(textView, textView, 0)
            return PodcastRowViewHolder(bind, isArticleReaderAudio, formatDuration)
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.component_playlist_item, parent, false)
        // Looks up each child view; the first one that is missing is reported below.
        val missingId: Int = run {
            // run yields the first ID whose lookup returns null. When every view is found, the
            // return below exits onCreateViewHolder from inside run, so the throw after the block
            // is reached only when a view is missing.
            val backgroundView = ViewBindings.findChildViewById<View>(view, 2131361954) as View? ?: return@run 2131361954
            val articleReaderView = ViewBindings.findChildViewById<View>(view, 2131361957) as TextView? ?: return@run 2131361957
            val descriptionView = ViewBindings.findChildViewById<View>(view, 2131361958) as TextView? ?: return@run 2131361958
            // The root must be a ConstraintLayout for the binding.
            val layout = view as ConstraintLayout
            val remainingTimeView = ViewBindings.findChildViewById<View>(view, 2131361961) as TextView? ?: return@run 2131361961
            val highlightView = ViewBindings.findChildViewById<View>(view, 2131361966) as View? ?: return@run 2131361966
            val titleView = ViewBindings.findChildViewById<View>(view, 2131361977) as TextView? ?: return@run 2131361977
            val durationView = ViewBindings.findChildViewById<View>(view, 2131361978) as TextView? ?: return@run 2131361978
            ViewBindings.findChildViewById<View>(view, 2131362046) as Barrier? ?: return@run 2131362046
            val pauseButton = ViewBindings.findChildViewById<View>(view, 2131362934) as ImageButton? ?: return@run 2131362934
            val playButton = ViewBindings.findChildViewById<View>(view, 2131362975) as ImageButton? ?: return@run 2131362975
            ViewBindings.findChildViewById<View>(view, 2131363408) as Barrier? ?: return@run 2131363408
            val bind = PlaylistItemBinding(
                layout, backgroundView, articleReaderView, descriptionView, remainingTimeView, highlightView,
                titleView, durationView, pauseButton, playButton
            )
            return PlaylistItemViewHolder(bind, isArticleReaderAudio, formatDuration, isTablet)
        }
        // The message names the missing view through its resource name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
