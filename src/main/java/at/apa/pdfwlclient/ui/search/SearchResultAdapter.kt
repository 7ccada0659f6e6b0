/*
 * Fills result cards with a title, a date, an icon and two text lines (header and body), and
 * highlights matches in those lines. The scope, fixed at construction, decides how: archive text
 * goes through highlightAll, which strips each marker pair and highlights its inner text. Local
 * text goes through highlightFirst with the quoted highlightQuery. Both use the same inverse
 * background and foreground colours. A click hands the bound row to onItemClick.
 */
package at.apa.pdfwlclient.ui.search

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.SearchResult
import app.search.SearchResultViewHolder
import app.search.SearchScope
import at.apa.pdfwlclient.R
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The search screen's result list (moved out of the R8-merged app/ui/reader/SearchResultAdapter,
 * its search-result mode). Archive hits mark their matches with <hl>...</hl>, which are shown
 * highlighted; local hits highlight the first match of the query.
 */
class SearchResultAdapter(private val scope: SearchScope) : RecyclerView.Adapter<SearchResultViewHolder>() {

    /**
     * getItemCount and onBindViewHolder read this list directly. Nothing here calls notify, so
     * whoever changes or replaces the list must notify the adapter.
     */
    var items: MutableList<SearchResult> = ArrayList()

    /** The query whose first match is highlighted in local results. */
    var highlightQuery: String = ""

    var onItemClick: ((SearchResult) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.search_result_item, parent, false)
        return SearchResultViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val resultRow = items[position]
        holder.titleView.text = resultRow.issueTitle
        holder.dateView.text = resultRow.issueDate
        // The icon marks a result whose issue can be opened at once.
        holder.iconView.visibility = if (resultRow.selected) View.VISIBLE else View.INVISIBLE
        // The row is captured when the card is bound. Binding again after the list changes
        // installs a listener for the new row.
        holder.card.setOnClickListener { onItemClick?.invoke(resultRow) }

        val textView: TextView = holder.pageCountView
        val headerView: TextView = holder.subtitleView
        val text: String = resultRow.searchText
        val header: String = resultRow.searchHeader

        if (scope == SearchScope.GLOBAL_ARCHIVE) {
            // The non-greedy `.*?` matches each <hl>…</hl> pair separately.
            val pattern: Pattern = Pattern.compile("<hl>.*?</hl>", Pattern.CASE_INSENSITIVE)
            // Empty strings skip highlighting. Matching ignores case, so <HL> pairs are found too.
            // Because `.` does not match line breaks, a pair that spans a line break stays as raw
            // text.
            textView.text = if (text.isNotEmpty()) highlightAll(textView.context, text, pattern) else text
            headerView.text = if (header.isNotEmpty()) highlightAll(headerView.context, header, pattern) else header
        } else {
            // The plain text is set first so a line with no match still shows. highlightFirst
            // replaces it only when it finds a match.
            textView.text = text
            headerView.text = header
            if (highlightQuery.isNotEmpty()) {
                // The query is matched literally and case-insensitively.
                val pattern: Pattern = Pattern.compile(Pattern.quote(highlightQuery), Pattern.CASE_INSENSITIVE)
                if (text.isNotEmpty()) highlightFirst(textView.context, textView, text, pattern)
                if (header.isNotEmpty()) highlightFirst(headerView.context, headerView, header, pattern)
            }
        }
    }

    companion object {
        /**
         * Highlights only the first match of pattern in content, and only when there is one;
         * otherwise the view's text is left untouched.
         */
        fun highlightFirst(context: Context, tv: TextView, content: String, pattern: Pattern) {
            val matcher: Matcher = pattern.matcher(content)
            if (matcher.find()) {
                // The SPANNABLE buffer type makes the view's text a Spannable that setSpan changes
                // in place, so the spans show without setting the text again.
                tv.setText(content, TextView.BufferType.SPANNABLE)
                val start = matcher.start()
                val end = matcher.end()
                val spannable: Spannable = tv.text as Spannable
                // Both spans cover the first match only. For example, query "wm" in "Ski-WM"
                // matches at 4 to 6, so only "WM" is coloured.
                spannable.setSpan(BackgroundColorSpan(context.getColor(R.color.wl_bg_inverse)), start, end, 0)
                spannable.setSpan(ForegroundColorSpan(context.getColor(R.color.wl_line_inverse)), start, end, 0)
            }
        }

        /**
         * Returns content with every <hl>…</hl> pair replaced by its inner text, which is then
         * highlighted. With no match, the result is content unchanged and unhighlighted.
         */
        fun highlightAll(context: Context, content: String, pattern: Pattern): SpannableStringBuilder {
            val buffer = StringBuffer()
            val spanBuilder = SpannableStringBuilder()
            val matcher: Matcher = pattern.matcher(content)
            while (matcher.find()) {
                // Cleared on each pass so the buffer holds only the text since the previous match
                // plus this match's inner text.
                buffer.setLength(0)
                val match = matcher.group()
                // Cuts the 4 characters of "<hl>" and the 5 of "</hl>".
                val modStr = match.substring(4, match.length - 5)
                // quoteReplacement keeps any $ or \ in the inner text literal, instead of treating
                // them as group references.
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(modStr))
                spanBuilder.append(buffer.toString())
                // For "a <hl>b</hl> c", the first pass appends "a b", so start = 3 - 1 = 2 and end
                // = 3, which covers "b". The tail then adds " c", giving "a b c".
                val start = spanBuilder.length - modStr.length
                val end = spanBuilder.length
                spanBuilder.setSpan(BackgroundColorSpan(context.getColor(R.color.wl_bg_inverse)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.setSpan(ForegroundColorSpan(context.getColor(R.color.wl_line_inverse)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Appends the text after the last match, or the whole content when nothing matched.
            buffer.setLength(0)
            matcher.appendTail(buffer)
            spanBuilder.append(buffer.toString())
            return spanBuilder
        }
    }
}
