/*
 * Backs the content drawer's list of section headers and article rows, in the order setContentList
 * supplies them. Binding colours each row for dark or light mode from readerSettings, marks the
 * open article's divider and records its position in currentPosition. scrollToCurrentNewsItem then
 * redraws the old highlighted row and scrolls to the matching article. Rows fade in the first time
 * they appear further down the list.
 */
package app.prirolix

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.news.ContentItem
import app.news.NewsItem
import app.util.logDebug
import app.settings.PreferenceStore
import timber.log.Timber
import at.apa.pdfwlclient.R

/**
 * Mixed list: ContentItem entries become section headers, NewsItem entries become article
 * rows. items must be set before the first layout.
 */
internal class ContentDrawerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Holds whatever setContentList was last given: ContentItem and NewsItem objects mixed.
   */
  lateinit var items: ArrayList<Any>
  var drawerController: ContentDrawer? = null
  var currentNewsItemId: String? = null
  /**
   * Set during binding to the position of the row whose newsItemId matches, so it only stays
   * current once that row has been bound.
   */
  var currentPosition = 0
  /**
   * Highest position animated so far. It starts at 0, so position 0 never fades in.
   */
  var lastAnimatedPosition = 0
  var animateEnabled = false
  var recyclerView: RecyclerView? = null
  var readerSettings: PreferenceStore? = null

  fun scrollToCurrentNewsItem() {
    // Redraws the row that was highlighted before, so its divider can be cleared if the current
    // article changed.
    notifyItemChanged(currentPosition)
    // Without an attached RecyclerView, nothing is scrolled or redrawn apart from the old position
    // above.
    recyclerView?.let { rv ->
      items.forEachIndexed { index, item ->
        if (item is NewsItem && item.newsItemId == currentNewsItemId) {
          Timber.d("ArticleReader -> ContentDrawer -> scrollToCurrentNewsItem: $index/${items.size}")
          // Redraws the first matching row and scrolls it to 200 px below the top. The return
          // leaves the whole method, so any later duplicate is ignored.
          notifyItemChanged(index)
          (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 200)
          return
        }
      }
    }
  }

  /**
   * Shows the given drawer entries (sections and their articles), highlighting newsItemId's row.
   */
  fun setContentList(contentList: List<Any>, newsItemId: String?) {
    // Copied into a new list, so later changes to the caller's list don't reach the adapter.
    items = ArrayList(contentList)
    currentNewsItemId = newsItemId
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = items.size

  /**
   * Type 0 is a section header. Anything else gets type 1 and an article row, and a row that is
   * neither kind keeps its recycled content, since binding fills neither.
   */
  override fun getItemViewType(position: Int): Int =
    if (items[position] is ContentItem) 0 else 1

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return if (viewType == 0) {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.section_header_item, parent, false)
      SectionHeaderViewHolder(view)
    } else {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.article_item, parent, false)
      ArticleItemViewHolder(view)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = items[position]

    if (item is ContentItem) {
      val headerView = (holder as SectionHeaderViewHolder).headerView
      headerView.text = item.sectionTitle
      // If no settings were given, the light-mode colours are used.
      val settings = readerSettings
      if (settings != null && settings.isArticleReaderDarkMode()) {
        headerView.setTextColor(headerView.context.getColor(R.color.content_drawer_adapter__header_view_text_color_2))
      } else {
        headerView.setTextColor(headerView.context.getColor(R.color.content_drawer_adapter__header_view_text_color_1))
      }
    } else if (item is NewsItem) {
      val articleHolder = holder as ArticleItemViewHolder
      val article: NewsItem = item
      articleHolder.titleView.text = article.title
      articleHolder.subtitleView.text = article.body

      // A new listener is set on every bind, capturing this row's item and position.
      articleHolder.container.setOnClickListener(ContentDrawerItemClickListener(this, item, position))

      val settings = readerSettings
      if (settings != null && settings.isArticleReaderDarkMode()) {
        articleHolder.titleView.setTextColor(articleHolder.titleView.context.getColor(R.color.content_drawer_adapter__title_view_text_color_2))
        articleHolder.subtitleView.setTextColor(articleHolder.subtitleView.context.getColor(R.color.content_drawer_adapter__subtitle_view_text_color_2))
      } else {
        articleHolder.titleView.setTextColor(articleHolder.titleView.context.getColor(R.color.content_drawer_adapter__title_view_text_color_1))
        articleHolder.subtitleView.setTextColor(articleHolder.subtitleView.context.getColor(R.color.content_drawer_adapter__subtitle_view_text_color_1))
      }

      if (currentNewsItemId == article.newsItemId) {
        currentPosition = position
        articleHolder.divider.setBackgroundColor(articleHolder.divider.context.getColor(R.color.divider_background))
      } else {
        articleHolder.divider.setBackgroundColor(articleHolder.divider.context.getColor(android.R.color.transparent))
      }
    }

    val itemView = holder.itemView
    // Rows are animated only when they go past the furthest animated position. With
    // lastAnimatedPosition at 5, binding row 6 animates it and sets 6, while scrolling back to row
    // 3 does not animate again.
    if (position > lastAnimatedPosition && animateEnabled) {
      itemView.startAnimation(AnimationUtils.loadAnimation(itemView.context, R.anim.rv_item_fade_in))
      lastAnimatedPosition = position
    }
  }
}
