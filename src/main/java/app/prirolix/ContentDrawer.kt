/*
 * Builds and drives a filterable table of contents in the article reader's end-side drawer.
 * configure takes the reader's loaded issue, wires the list adapter and calls initChips, which
 * creates an "all" chip plus one chip per section and then fills the list. chipSelected is the
 * shared selection state, indexed by each chip's tag, written by styleChip and read by
 * updateContentList. selectNewsItem turns a clicked row back into an article for the listener.
 */
package app.prirolix

import android.content.Context
import android.view.LayoutInflater
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.news.NewsItemWithSection
import app.reader.ArticleReaderData
import app.reader.NewsItemFinder
import app.news.ContentItem
import app.news.NewsElement
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.util.ViewHelper
import app.util.logDebug
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import timber.log.Timber

class ContentDrawer(
    val context: Context,
    viewHelper: ViewHelper,
    val preferences: StatisticsManager,
    val themeManager: PreferenceStore
) {

    var activity: ArticleReaderActivity? = null
    var contentItems: ArrayList<ContentItem>? = null

    var drawerLayout: DrawerLayout? = null
    var recyclerView: RecyclerView? = null
    var appBarLayout: AppBarLayout? = null

    var newsItemId: String = ""
    internal val adapter = ContentDrawerAdapter()
    /**
     * One flag per chip, indexed by the chip's tag: 0 is the "all" chip and k + 1 is the section
     * at contentItems[k]. It must grow in tag order, since styleChip writes by tag.
     */
    val chipSelected = ArrayList<Boolean>()

    /**
     * Told which article the reader should show when one is picked in the drawer.
     */
    interface ClickListener {
        fun onNavigationItemSelected(newsItemWrapper: NewsItemWithSection?)
    }

    var clickListener: ClickListener? = null
    var data: ArticleReaderData? = null

    /**
     * Sets the drawer up for the reader's loaded issue: its sections (one chip each) with their
     * articles, in the reader activity's drawer layout; [listener] is told the picked article.
     */
    fun configure(data: ArticleReaderData, listener: ClickListener) {
        this.data = data
        clickListener = listener
        // A shallow copy, so later changes to the issue's own list do not alter the sections that
        // the chips and the filter work on.
        contentItems = ArrayList(data.contentItems)
        // The context must be the ArticleReaderActivity itself; any other context makes this cast
        // throw.
        val readerActivity = context as ArticleReaderActivity
        activity = readerActivity
        val drawer = readerActivity.binding.articlereaderDrawer
        drawerLayout = drawer
        // Locked closed at the end edge, so the user cannot swipe the drawer open; it can still be
        // opened from code.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END)
        drawer.addDrawerListener(ContentDrawerListener(readerActivity.issueId, this))
        adapter.drawerController = this
        adapter.readerSettings = themeManager
        recyclerView = drawer.requireViewById<RecyclerView>(R.id.content_drawer_list).also {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            it.adapter = adapter
            it.addItemDecoration(SpacingItemDecoration(0))
        }
        adapter.recyclerView = recyclerView
        initChips()
    }

    /**
     * Marks the reader's current article in the list and scrolls to it.
     */
    fun setCurrentNewsItem(newsItemId: String) {
        // Stored as well as passed to the adapter, so a later updateContentList after a chip
        // change hands the same article id to the adapter again.
        this.newsItemId = newsItemId
        adapter.currentNewsItemId = newsItemId
        adapter.scrollToCurrentNewsItem()
    }

    /**
     * An article row was clicked: the listener is told the article (null when it is not in the
     * loaded issue).
     */
    fun selectNewsItem(newsItemId: String) {
        // data is only set by configure, so before that the listener also gets null.
        clickListener?.onNavigationItemSelected(data?.let { NewsItemFinder.find(it, newsItemId) })
    }

    fun addChip(
        allChip: Chip,
        chipGroup: ChipGroup,
        chip: Chip,
        text: String,
        position: Int
    ) {
        chip.text = text
        chip.tag = position
        // The slot is appended before styleChip runs because styleChip writes chipSelected[tag].
        // position must therefore equal the current list size, which holds as long as chips are
        // added in the order 0, 1, 2.
        chipSelected.add(false)
        // Only the "all" chip starts selected, so a fresh build lists every section.
        if (position == 0) {
            styleChip(chip, true)
        } else {
            styleChip(chip, false)
        }

        chip.setOnClickListener(ChipClickListener(position, this, chipGroup, allChip))
    }

    fun initChips() {
        if (themeManager.isArticleReaderDarkMode()) {
            recyclerView?.setBackgroundColor(context.getColor(R.color.background_dark))
            appBarLayout?.setBackgroundColor(context.getColor(R.color.background_dark))
        } else {
            recyclerView?.setBackgroundColor(context.getColor(R.color.background_light))
            appBarLayout?.setBackgroundColor(context.getColor(R.color.background_light))
        }

        drawerLayout?.let { drawerLayout ->
            Timber.logDebug("ArticleReader -> ContentDrawer -> initChips")

            contentItems?.let { contentItems ->
                val allChip: Chip = drawerLayout.requireViewById(R.id.chip_all)
                val chipGroup: ChipGroup = drawerLayout.requireViewById(R.id.bottom_chip_scroll_view)
                // Removing the views does not clear chipSelected, so it is cleared here too and
                // tags keep lining up with indexes on a second initChips call.
                chipGroup.removeAllViews()
                chipSelected.clear()
                // Several section chips may be selected together; updateContentList then lists
                // each selected section in order.
                chipGroup.isSingleSelection = false

                // The "all" chip is looked up in the drawer layout rather than inflated, and
                // unlike the section chips it is not added to chipGroup here.
                addChip(
                    allChip,
                    chipGroup,
                    allChip,
                    context.getString(R.string.all),
                    0
                )

                val inflator = LayoutInflater.from(context)
                contentItems.forEachIndexed { index, ci ->
                    val chip: Chip = inflator.inflate(R.layout.chip_item, chipGroup, false) as Chip
                    addChip(
                        allChip,
                        chipGroup,
                        chip,
                        ci.sectionTitle,
                        index + 1
                    )
                    chipGroup.addView(chip)
                }
            }
        }
        // Runs even when the chips were not rebuilt. updateContentList reads chipSelected[0]
        // whenever contentItems is set, so contentItems must be set together with drawerLayout, as
        // configure does.
        updateContentList()
    }

    /**
     * Applies the theme's selected or unselected colours and text style, and records the same
     * state in chipSelected at the chip's tag. Styling a chip is therefore also how its selection
     * changes.
     */
    fun styleChip(chip: Chip, selected: Boolean) {
        if (selected) {
            if (themeManager.isArticleReaderDarkMode()) {
                chip.setChipStrokeColorResource(R.color.outline_dark)
                chip.setChipBackgroundColorResource(R.color.surface_container_dark)
                chip.setTextAppearanceResource(R.style.Body_small_Dark)
            } else {
                chip.setChipStrokeColorResource(R.color.outline_light)
                chip.setChipBackgroundColorResource(R.color.surface_container_light)
                chip.setTextAppearanceResource(R.style.Body_small_Light)
            }

            chipSelected[chip.tag as Int] = true
        } else {
            if (themeManager.isArticleReaderDarkMode()) {
                chip.setChipBackgroundColorResource(R.color.surface_dark)
                chip.setChipStrokeColorResource(R.color.outline_variant_dark)
                chip.setTextAppearanceResource(R.style.Body_small_Dark_Variant)
            } else {
                chip.setChipBackgroundColorResource(R.color.surface_light)
                chip.setChipStrokeColorResource(R.color.outline_variant_light)
                chip.setTextAppearanceResource(R.style.Body_small_Light_Variant)
            }

            chipSelected[chip.tag as Int] = false
        }
    }

    fun updateContentList() {
        val filteredList = ArrayList<NewsElement>()

        contentItems?.let { contentItems ->
            if (chipSelected[0]) {
                val contentSize = contentItems.size
                for (i in 0 until contentSize) {
                    filteredList.add(contentItems[i])
                    filteredList.addAll(contentItems[i].items.orEmpty())
                }
            } else {
                val chipSelectedSize = chipSelected.size
                // Example: flags [false, false, true] skip section 0 and list contentItems[1] with
                // its items. With all flags false, the list is empty.
                for (i in 1 until chipSelectedSize) {
                    if (chipSelected[i]) {
                        // Because item 0 is "all"
                        filteredList.add(contentItems[i - 1])
                        filteredList.addAll(contentItems[i - 1].items.orEmpty())
                    }
                }
            }
        }

        // The current article id goes along with every rebuilt list, so the adapter always
        // receives the latest one set.
        val tempNewsItemId = newsItemId
        Timber.logDebug("ArticleReader -> ContentDrawer -> setContentList and newsItemId=$tempNewsItemId")

        adapter.setContentList(
            filteredList,
            tempNewsItemId
        )
    }
}
