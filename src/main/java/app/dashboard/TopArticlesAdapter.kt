/*
 * Shows top articles in pages, where each adapter item holds as many articles as fit into
 * maxHeight at the given width. onAttachedToRecyclerView measures every article once in a scratch
 * view and records page ranges. getItemCount and onBindViewHolder read those ranges, inflating one
 * row per article into the page's LinearLayout, and onViewRecycled empties that layout again.
 */
package app.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.TopArticleClickListener as ActionHandler
import at.apa.pdfwlclient.R
import app.model.api.TopArticlesResponse
import app.util.DateHelper
import app.util.setMarginsDp
import app.widgetstate.ItemTopArticleBinding as DashboardWidgetBinding

class TopArticlesAdapter(
    private val dateUtil: DateHelper,
    private val width: Int,
    private val maxHeight: Int,
    private val offset: Int,
    val articles: List<TopArticlesResponse>,
    private val itemListener: ActionHandler?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each pair holds a start index (inclusive) and an end index (exclusive) into articles. The
     * list is filled only on attach, so the item count is zero before that.
     */
    private val pageRanges = arrayListOf<Pair<Int, Int>>()

    private fun bindItem(
        binding: DashboardWidgetBinding,
        position: Int,
        item: TopArticlesResponse,
        paddingEnd: Float
    ) {
        val rank = binding.rank
        val title = binding.title
        val date = binding.date
        // A paddingEnd of 0 leaves margins as they are; any other value becomes the rank's start
        // margin and the title's end margin.
        paddingEnd.takeIf { it != 0F }?.let {
            rank.setMarginsDp(it, 0F, 0F, 0F)
            title.setMarginsDp(0F, 0F, it, 0F)
        }
        rank.text = position.toString()
        title.text = item.newsItemTitle
        // The date line is shown only when the format string is non-empty, and it is hidden
        // otherwise.
        date.context.getString(R.string.dashboard_widget_top_articles_date).takeIf { it.isNotEmpty() }
            ?.let {
                date.text = date.context.getString(
                    R.string.dashboard_widget_top_articles_date,
                    item.issueName, dateUtil.formatIso8601Date(item.issueDate)
                )
                date.visibility = View.VISIBLE
            } ?: run {
            date.visibility = View.GONE
        }
    }

    /**
     * Articles are matched by the string form of issueId and changed in place. Nothing here
     * notifies the adapter, so bound rows are not redrawn.
     */
    fun setIssueFlag(issueId: String, flag: Boolean) {
        articles.forEach { article -> if (article.issueId.toString() == issueId) article.isStale = flag }
    }

    override fun getItemCount(): Int = pageRanges.size


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val rootView = recyclerView.rootView as ViewGroup
        val binding =
            DashboardWidgetBinding.inflate(LayoutInflater.from(rootView.context), rootView)
        val root = binding.root
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)

        var currentIndex = 0
        var startIndex = 0
        var remainingHeight = maxHeight
        articles.forEach { article ->
            bindItem(binding, currentIndex, article, offset.toFloat())
            // A height spec of 0 is UNSPECIFIED, so the view takes its natural height.
            root.measure(widthSpec, 0)
            val viewHeight = root.measuredHeight + ((root.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            // start a new page when the item no longer fits on the current one
            if (viewHeight > remainingHeight) {
                pageRanges.add(Pair(startIndex, currentIndex))
                remainingHeight = maxHeight
                startIndex = currentIndex
            }
            if (viewHeight <= remainingHeight && currentIndex == articles.lastIndex) {
                // remaining articles fit in last page at the end of the loop
                pageRanges.add(Pair(startIndex, currentIndex + 1))
            }
            // The current item's height is subtracted after any reset, so it counts against the
            // page it starts.
            remainingHeight -= viewHeight
            currentIndex++
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only LinearViewHolder.
        val viewHolder = holder as LinearViewHolder
        val binding = viewHolder.binding
        val range = pageRanges[position]
        articles.subList(range.first, range.second).forEachIndexed { index, article ->
            val root = binding.root as LinearLayout
            val itemBinding = DashboardWidgetBinding.inflate(
                LayoutInflater.from(root.context),
                root
            )
            val itemRoot = itemBinding.root
            // Ranks run on across pages; for the page (2,3) the single row shows rank 3.
            bindItem(itemBinding, range.first + index + 1, article, 0F)
            // With a null listener, clicks do nothing.
            itemRoot.setOnClickListener { itemListener?.onTopArticleClick(article) }
            root.addView(itemRoot)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemLinearBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LinearViewHolder(binding)
    }

    /**
     * onBindViewHolder only adds rows, so a reused page must be emptied first, or rows from its
     * last binding would stack up.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as LinearViewHolder
        super.onViewRecycled(viewHolder)
        (viewHolder.binding.root as LinearLayout).removeAllViews()
    }
}
