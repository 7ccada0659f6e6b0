/*
 * A RecyclerView adapter that shows one of three kinds of list, fixed by which constructor built
 * it: preferred reader options, TTS voices, or search results. The viewType field picks the branch
 * in onCreateViewHolder, onBindViewHolder, getItemCount and getItemId, and each branch reads only
 * the fields its constructor filled; the other fields stay null and their !! reads would throw.
 * Search rows highlight matched text, either every part marked by hl tags for the global archive
 * or the first hit of the last search text, using the two companion helpers.
 */
package app.ui.reader

import android.content.Context
import android.graphics.drawable.Drawable
import android.speech.tts.Voice
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.settings.PreferenceStore
import app.audio.playback.TtsAudioController
import app.tts.ui.ItemViewHolder
import app.ui.click.ItemClickListener
import app.widget.config.ClickDispatcher
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import java.util.regex.Matcher
import java.util.regex.Pattern
import app.search.SearchMode
import app.search.SearchResult
import app.search.SearchResultViewHolder

class SearchResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Which of the three lists this adapter shows: 0 preferred reader, 1 TTS voices, 2 search results
    val viewType: Int

    // Preferred reader options
    var preferredReaderType: PreferredReaderType? = null
    /**
     * Parallel arrays indexed by row position, so the titles array sets the row count and the
     * other two must be at least as long.
     */
    var preferredReaderTitles: Array<String>? = null
    var preferredReaderSubtitles: Array<String?>? = null
    var preferredReaderIcons: Array<Drawable?>? = null

    // TTS voices
    var ttsVoiceList: List<Voice>? = null
    var ttsActivity: FragmentActivity? = null
    var preferenceStore: PreferenceStore? = null
    var ttsAudioController: TtsAudioController? = null

    // Search Results
    var searchResultList: ArrayList<SearchResult>? = null
    var searchMode: SearchMode? = null
    var lastSearchText: String? = null

    // constructor for Preferred Reader
    constructor(type: PreferredReaderType, pr: Array<String>, ir: Array<Drawable?>): super() {
        this.viewType = 0
        this.preferredReaderType = type
        this.preferredReaderTitles = pr
        // Every subtitle starts as null, so each row hides its subtitle view unless an entry is
        // filled in later.
        this.preferredReaderSubtitles = arrayOfNulls<String>(pr.size)
        this.preferredReaderIcons = ir
    }

    // constructor for TTS voices
    constructor(voiceList: List<Voice>, ta: FragmentActivity, ps: PreferenceStore, tac: TtsAudioController) {
        this.viewType = 1
        this.ttsVoiceList = voiceList
        this.ttsActivity = ta
        this.preferenceStore = ps
        this.ttsAudioController = tac
    }

    // constructor for Search Results
    constructor(searchMode: SearchMode): super() {
        this.viewType = 2
        this.searchMode = searchMode
        this.searchResultList = ArrayList<SearchResult>()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(viewType) {
            0 -> {
                // Preferred reader list, items that are not enabled get collapsed
                var itemHolder: TtsEngine = holder as TtsEngine

                // Rows that are not enabled get a 0 by 0 size, so they take no space yet still
                // count in getItemCount.
                if (isEnabled(position)) {
                    itemHolder.itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                } else {
                    itemHolder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                }

                var currentRowTitle: TextView = itemHolder.titleView
                var currentRowIcon = itemHolder.iconView
                var currentRowSubtitle = itemHolder.subtitleView

                currentRowTitle.text = preferredReaderTitles!![position]
                // A null subtitle hides the view; a present one sets its text.
                preferredReaderSubtitles!!.get(position)
                    ?.apply { currentRowSubtitle.text = this }
                    ?: run { currentRowSubtitle.visibility = View.GONE }

                // A null icon hides the image view; otherwise the drawable is shown.
                preferredReaderIcons!!.get(position).apply {
                    if (this == null) {
                        currentRowIcon.visibility = View.GONE
                    } else {
                        currentRowIcon.setImageDrawable(this)
                    }
                }
            }
            1 -> {
                // TTS voices
                val dContext = ttsActivity

                val d_holder: ItemViewHolder = holder as ItemViewHolder
                var indicatorView: View = d_holder.indicatorView

                var btnPlay: View = d_holder.playButton
                // The first voice row hides its play button but keeps its space, since INVISIBLE
                // still takes part in layout.
                btnPlay.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE;

                var titleView: TextView = d_holder.titleView
                // Rows are numbered from 1, so position 0 shows item 1.
                titleView.text = titleView.resources.getString(R.string.lib_tts_settings_item_n, (position + 1).toString())

                var holderRootLayout: View = d_holder.rootLayout

                val pStore = preferenceStore

                val btnMarker = pStore!!.prefs.getString("AUDIO_TTS_CURRENT_VOICE", "")

                // The indicator shows only on the row whose voice name equals the stored current
                // voice preference.
                indicatorView.visibility = if (btnMarker == ttsVoiceList!!.get(position).name) {
                    View.VISIBLE
                }
                else {
                    View.INVISIBLE
                }

                holderRootLayout.setOnClickListener(ClickDispatcher(3, this, ttsVoiceList!!.get(position)))

                val pStoreForUiUpdate = pStore
                val dContextForUiUpdate = dContext

                // Colors are applied only when hosted by ArticleReaderActivity, as a dark or light
                // set picked by the reader's dark mode setting; other hosts keep the layout's
                // colors.
                if (dContextForUiUpdate is ArticleReaderActivity) {

                    if (pStoreForUiUpdate!!.isArticleReaderDarkMode()) {
                        titleView.setTextColor(dContextForUiUpdate.getColor(2131099826))
                        btnPlay.setBackgroundColor(dContextForUiUpdate.getColor(2131099807))
                        indicatorView.setBackgroundColor(dContextForUiUpdate.getColor(2131099811))
                    } else {
                        titleView.setTextColor(dContextForUiUpdate.getColor(2131099825))
                        btnPlay.setBackgroundColor(dContextForUiUpdate.getColor(2131099806))
                        indicatorView.setBackgroundColor(dContextForUiUpdate.getColor(2131099810))
                    }
                }
                return
            }
            else -> {
                // Search Results
                var resultRow = searchResultList!!.get(position)

                var holder: SearchResultViewHolder = holder as SearchResultViewHolder

                var icon : ImageView = holder.iconView
                holder.titleView.text = resultRow.issueTitle
                holder.dateView.text = resultRow.issueDate

                // INVISIBLE rather than GONE, so rows line up whether or not they are selected.
                if (resultRow.selected) {
                    icon.visibility = View.VISIBLE
                } else {
                    icon.visibility = View.INVISIBLE
                }

                // The position is captured at bind time and goes to the listener with the row.
                holder.card.setOnClickListener(ItemClickListener(this, resultRow, position, 4))

                var pageIdView : TextView = holder.pageCountView
                var titleView : TextView = holder.subtitleView
                var pageLoad : String = resultRow.searchText
                var titleLoad : String = resultRow.searchHeader

                // The global archive marks hits with hl tags in the text itself, and all of them
                // are highlighted; other modes highlight only the first case-insensitive hit of
                // the last search text.
                if (this.searchMode == SearchMode.GLOBAL_ARCHIVE)
                {
                    // The lazy .*? makes each tag pair a separate match: "a <hl>x</hl> b
                    // <hl>y</hl>" gives two matches, not one spanning both. Without DOTALL, a pair
                    // split by a line break is not matched and its tags stay in the text.
                    var pattern : Pattern = Pattern.compile("<hl>.*?</hl>", Pattern.CASE_INSENSITIVE)

                    // Plain text is set first so that an empty string still replaces the recycled
                    // row's old text.
                    pageIdView.text = pageLoad
                    if (pageLoad.length > 0) {
                        var context = pageIdView.context

                        pageIdView.text = highlightAll(context, pageLoad, pattern)
                    }

                    titleView.text = titleLoad
                    if (titleLoad.length > 0) {
                        var context = titleView.context

                        titleView.text = highlightAll(context, titleLoad, pattern)
                    }
                } else {
                    lastSearchText?.apply {
                        // lastSearchText is compiled as a literal pattern, so any metacharacters
                        // in it match themselves. When lastSearchText is null, neither view's text
                        // is set in this branch.
                        var pattern : Pattern = Pattern.compile(this, Pattern.CASE_INSENSITIVE or Pattern.LITERAL)

                        pageIdView.text = pageLoad
                        if (pageLoad.length > 0) {
                            var context = pageIdView.context

                            // highlightFirst sets the view's text itself, and leaves the plain
                            // text set above when there is no match.
                            highlightFirst(context, pageIdView, pageLoad, pattern)
                        }

                        titleView.text = titleLoad
                        if (titleLoad.length > 0) {
                            var context = titleView.context

                            highlightFirst(context, titleView, titleLoad, pattern)
                        }
                    }
                }

                return
            }
        }
    }

    /**
     * The layout comes from the adapter's own viewType field, not from the parameter, because
     * every row in one adapter is the same kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(this.viewType) {
            0 -> {
                var rContext: PreferredReaderType = preferredReaderType!!
                // Reader rows inflate with the PreferredReaderType's context rather than the
                // parent's.
                var okInflater: LayoutInflater = LayoutInflater.from(rContext.context)
                var okItemView: View = okInflater.inflate(R.layout.common_list_item, parent, false)
                var okViewHolder: TtsEngine = TtsEngine(rContext, okItemView)

                return okViewHolder
            }
            1-> {
                val dContext = parent.context
                val dInflater = LayoutInflater.from(dContext)
                val dItemView = dInflater.inflate(R.layout.tts_voice_item, parent, false)
                val dViewHolder: ItemViewHolder = ItemViewHolder(dItemView)

                return dViewHolder
            }
            else-> {
                val sContext = parent.context
                val sInflater = LayoutInflater.from(sContext)
                val sItemView = sInflater.inflate(R.layout.search_result_item, parent, false)
                val sViewHolder: SearchResultViewHolder = SearchResultViewHolder(sItemView)

                return sViewHolder
            }
        }
    }

    /**
     * Reader rows that are not enabled are still counted, because they are collapsed rather than
     * removed.
     */
    override fun getItemCount(): Int {
        when(viewType) {
            0 -> {
                return preferredReaderTitles!!.size
            }

            1 -> {
                return this.ttsVoiceList!!.size
            }

            else-> {
                return this.searchResultList!!.size
            }
        }
    }

    // Items 0 and 1 are only enabled when the bottom nav supports them
    fun isEnabled(position: Int): Boolean {
        // Only valid for the reader list; in the other modes preferredReaderType is null and this
        // throws. With no bottom nav every row is disabled, including positions 2 and above.
        val preferredReader = preferredReaderType!!
        val bottomNav = preferredReader.bottomNav ?: return false

        return when(position) {
            0 -> bottomNav.isCommandAvailable(13)
            // Position 1 needs both commands 30 and 29.
            1 -> bottomNav.isCommandAvailable(30) && preferredReader.bottomNav!!.isCommandAvailable(29)
            else -> true
        }
    }

    override fun getItemId(position: Int): Long {
        when(viewType) {
            0 -> {
                // Reader rows use their position as id; the other lists keep the default from
                // super, which is NO_ID unless overridden.
                return position.toLong()
            }
            1 -> {
                return super.getItemId(position)
            }
            else -> {
                return super.getItemId(position)
            }
        }
    }

    companion object {
        /**
         * Highlights only the first match. With a literal case-insensitive pattern, content "Wien
         * and wien" and text "WIEN" match "Wien" at 0, and the span covers 0 to 4.
         */
        fun highlightFirst(
                    context: Context,
                    tv: TextView,
                    content: String,
                    pattern: Pattern
        ) {
            var matcher: Matcher = pattern.matcher(content)
            if (matcher.find()) {
                var match: String? = matcher.group()

                // The SPANNABLE buffer type is what allows tv.text to be cast to Spannable below.
                tv.setText(content, TextView.BufferType.SPANNABLE)
                // indexOf gives the same start as the matcher: the matched text also matches the
                // pattern, so an earlier copy of it would have been found first.
                val start = content.indexOf(match!!)
                val end = start + match!!.length
                val s: Spannable = tv.text as Spannable
                val highlightSpanBackground = BackgroundColorSpan(context.getColor(R.color.wl_bg_inverse))
                val highlightSpanForeground = ForegroundColorSpan(context.getColor(R.color.wl_line_inverse))

                s.setSpan(highlightSpanBackground, start, end, 0)
                s.setSpan(highlightSpanForeground, start, end, 0)
            }
        }

        /**
         * Returns the content with every tag pair removed and its inner text highlighted. For "a
         * <hl>x</hl> b", the first pass appends "a x" with a span on 2 to 3, and appendTail adds "
         * b", giving "a x b". With no match the loop is skipped and the whole content comes back
         * unstyled.
         */
        fun highlightAll(
                    context: Context,
                    content: String,
                    pattern: Pattern
        ): SpannableStringBuilder {
            var match: String?
            var modStr: String
            var buffer : StringBuffer = StringBuffer()
            var spanBuilder : SpannableStringBuilder = SpannableStringBuilder()

            var matcher : Matcher = pattern.matcher(content)
            while (matcher.find()) {
                // The buffer is cleared on each pass so only the new segment, the text since the
                // last match plus the stripped hit, is appended to the builder.
                buffer.setLength(0)
                match = matcher.group()
                // Drops the 4-character opening tag and the 5-character closing tag; an empty pair
                // such as "<hl></hl>" yields an empty string and a zero-length span.
                modStr = match!!.substring(4, match.length - 5)
                // quoteReplacement keeps any dollar sign or backslash in the hit from being read
                // as a group reference.
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(modStr))
                spanBuilder.append(buffer.toString())

                // The hit was just appended, so it sits at the end of the builder.
                val start = spanBuilder.length - modStr.length
                val end = spanBuilder.length
                val highlightSpanBackground = BackgroundColorSpan(context.getColor(R.color.wl_bg_inverse))
                val highlightSpanForeground = ForegroundColorSpan(context.getColor(R.color.wl_line_inverse))

                // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of the hit is not
                // highlighted.
                spanBuilder.setSpan(highlightSpanBackground, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.setSpan(highlightSpanForeground, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            buffer.setLength(0)
            // Adds the text after the last match, or all of the content when nothing matched.
            matcher.appendTail(buffer)
            spanBuilder.append(buffer.toString())

            return spanBuilder
        }
    }
}
