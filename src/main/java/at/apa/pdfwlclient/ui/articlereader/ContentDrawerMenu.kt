/*
 * Drives an article reader's table-of-contents drawer that opens from the end edge. A row of
 * filter chips, one "All" chip plus one per section, decides which sections and items a
 * RecyclerView lists. initContentDrawer must run first: it stores the sections, callback and
 * drawer, sizes and locks the drawer, wires the list, then calls refreshDrawer. refreshDrawer
 * rebuilds the chips, recolours for dark mode and pushes a filtered list to ContentDrawerAdapter.
 * Chip clicks update selectionStates and refresh the list, and tapping an entry reports its id
 * through ContentDrawerCallback and closes the drawer.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.whitelabel.R
import model.SectionItem
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationView
import util.ViewUtil
import prefs.PreferencesHelper
import timber.log.Timber
import stats.StatsEventData2
import stats.StatsManager

/**
 * Acts as the adapter's item listener, so list taps come back through onItemClicked.
 */
class ContentDrawerMenu(
    private val context: Context,
    private val viewUtil: ViewUtil,
    val statsManager: StatsManager,
    private val preferencesHelper: PreferencesHelper,
) : ContentDrawerAdapter.ContentDrawerItemListener {

    /**
     * Nullable view and data fields stay null until initContentDrawer runs, so the public methods
     * do nothing useful before it.
     */
    private var callback: ContentDrawerCallback? = null
    private var sections: List<SectionItem>? = null
    private var drawerLayout: DrawerLayout? = null
    private var recyclerView: RecyclerView? = null
    private var appBarLayout: AppBarLayout? = null
    /**
     * Id of the entry to highlight; toggleDrawer and onItemClicked update it, and refreshContent
     * passes it to the adapter.
     */
    private var selectedItemId: String = ""
    private var adapter = ContentDrawerAdapter()
    /**
     * Chip filter state indexed by chip tag: index 0 is the "All" chip and index i stands for
     * sections[i - 1]. setChipSelected is the only place that writes entries.
     */
    private var selectionStates: MutableList<Boolean> = mutableListOf()

    /**
     * Receives the id of the news item the user picked in the drawer.
     */
    interface ContentDrawerCallback {
        fun onItemSelected(newsItemId: String)
    }

    /**
     * Adds 32 px above the first row and 800 px below the last one; other rows get no extra
     * offset.
     */
    private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        @SuppressLint("WrongConstant")
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With a single row, position 0 equals itemCount - 1 and the first branch wins, so
            // that row gets only the bottom 800 px and no top space.
            when (parent.getChildAdapterPosition(view)) {
                state.itemCount - 1 -> outRect.set(0, 0, 0, 800)
                0 -> outRect.set(0, 32, 0, 0)
            }
        }
    }

    /**
     * Logs drawer events for the given issue and tracks a table-of-contents statistics event each
     * time the drawer finishes opening.
     */
    private class DrawerEventListener(
        private val issueId: String,
        private val menu: ContentDrawerMenu
    ) : DrawerLayout.DrawerListener {
        override fun onDrawerStateChanged(newState: Int) {
            Timber.d("ArticleReader ($issueId) -> ContentDrawer -> " +
                    " -> onDrawerStateChanged $newState")
        }
        override fun onDrawerClosed(drawerView: View) {
            Timber.d("ArticleReader ($issueId) -> ContentDrawer -> " +
                    " -> onDrawerClosed")
        }

        override fun onDrawerOpened(drawerView: View) {
            Timber.d("ArticleReader ($issueId) -> ContentDrawer -> " +
                    " -> onDrawerOpened")
            // Fires on every full open, not on slides or state changes.
            menu.statsManager.trackEvent(StatsEventData2(StatsEvent.ArticleViewerOpenTableOfContents, issueId))
        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        }
    }

    /**
     * Rebuilds the drawer from the current sections. initChips recreates the section chips and
     * reselects "All", so any chip filter is reset before refreshContent builds the new list.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshDrawer() {
        drawerLayout?.let {
            initChips(it)
        }
        // Colours are read from the dark-mode preference on every call, so a refresh picks up a
        // mode change.
        applyDrawerColors()
        refreshContent()
    }

    /**
     * Closes the drawer if it is open; otherwise marks newsItemId as selected in both this class
     * and the adapter, then opens it.
     */
    @SuppressLint("WrongConstant")
    fun toggleDrawer(newsItemId: String) {
        drawerLayout?.let {
            if (it.isDrawerOpen(Gravity.END)) {
                // The drawer is locked closed for gestures, so this method and onItemClicked are
                // the ways it is closed in this class and this method is how it is opened.
                it.closeDrawer(GravityCompat.END)
            } else {
                // set selected item
                selectedItemId = newsItemId
                drawerLayout?.let {
                    adapter.setSelectedItemId(newsItemId)
                    it.openDrawer(GravityCompat.END)
                }
            }
        }
    }

    /**
     * Must run before any other public method. Order matters: fields are stored first because
     * refreshDrawer reads sections and drawerLayout, and the adapter is attached to the
     * RecyclerView before it receives its first items.
     */
    @SuppressLint("WrongConstant")
    fun initContentDrawer(
        contentDrawerCallback: ContentDrawerCallback,
        drawerLayout: DrawerLayout,
        contentDrawerSections: List<SectionItem>,
        issueId: String
    ) {
        Timber.d("ArticleReader ($issueId) -> ContentDrawer -> initContentDrawer")

        callback = contentDrawerCallback
        sections = contentDrawerSections
        this.drawerLayout = drawerLayout

        // LOCK_MODE_LOCKED_CLOSED stops the user from swiping the drawer open; programmatic
        // openDrawer calls still work.
        drawerLayout.setDrawerLockMode(
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END
        )
        this.appBarLayout = drawerLayout.findViewById(R.id.articlereader_content_appbarlayout)

        val mNavigationView = drawerLayout.findViewById<NavigationView>(R.id.articlereader_navigationview)
        val navigationViewParams = mNavigationView.layoutParams
        // The first value from viewUtil.getScreenSize is taken as the screen width.
        val width = viewUtil.getScreenSize(context)[0]
        // The drawer covers half the width on tablets and 90% on phones, e.g. a 1080 px wide phone
        // gives 972 px and a 1600 px tablet gives 800 px.
        navigationViewParams.width = if (context.resources.getBoolean(R.bool.isTablet)) {
            (width * 0.5).toInt()
        } else {
            (width * 0.9).toInt()
        }
        mNavigationView.layoutParams = navigationViewParams

        val drawerEventListener = DrawerEventListener(issueId, this)
        drawerLayout.addDrawerListener(drawerEventListener)

        recyclerView = drawerLayout.findViewById(R.id.articlereader_content_recylcerview)
        // After each completed layout pass, the adapter is told that no layout is pending any
        // more.
        val layoutManager = object:LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                super.onLayoutChildren(recycler, state)
                // layout pass finished
                adapter.setLayoutPending(false)
            }
        }

        recyclerView?.let {
            it.layoutManager = layoutManager
            it.setHasFixedSize(true)
            it.adapter = adapter
            it.addItemDecoration(ItemSpacingDecoration())
        }

        refreshDrawer()
        // init adapter
        adapter.initAdapter(this, recyclerView, preferencesHelper)
    }

    /**
     * Gives the list and the app bar the same background, choosing the dark-mode or light colour
     * resource.
     */
    private fun applyDrawerColors() {
        if (preferencesHelper.isDarkModeEnabled()) {
            recyclerView?.setBackgroundColor(ContextCompat.getColor(context, R.color.articlereader_drawer_bg_darkmode))
            appBarLayout?.setBackgroundColor(ContextCompat.getColor(context, R.color.articlereader_drawer_bg_darkmode))
        } else {
            recyclerView?.setBackgroundColor(ContextCompat.getColor(context, R.color.articlereader_drawer_bg))
            appBarLayout?.setBackgroundColor(ContextCompat.getColor(context, R.color.articlereader_drawer_bg))
        }
    }

    /**
     * chip is the "All" chip and chip1 is the chip being set up; the tag index links chip1 to its
     * selectionStates entry. The false entry is appended before setChipSelected runs, because
     * setChipSelected writes selectionStates[tag] and would fail on a missing index.
     */
    private fun setupChip(chip: Chip, chipGroup: ChipGroup, chip1:Chip, chipLabel:String, index:Int) {
        chip1.text = chipLabel // set content
        chip1.tag = index // set chip tag to right item index

        selectionStates.add(false)

        if (index == 0) {
            setChipSelected(chip1, true)
        } else {
            setChipSelected(chip1, false)
        }

        // Selection rules: clicking "All" when it is off clears every chip in the group and
        // selects "All", while clicking it when it is on changes nothing. Clicking a section chip
        // toggles it and turns "All" off. If nothing is left selected, "All" is switched back on.
        chip1.setOnClickListener {
            if (index == 0) { // click on all chip
                Timber.d("ArticleReader -> ContentDrawer -> chip all onClick (tag: ${it.tag})")

                if (!selectionStates[0]) { // if chip all is not selected yet
                    // unselected all other chips, re-select chip all
                    for (chipPosition in chipGroup.children) {
                        if (chipPosition is Chip) {
                            setChipSelected(chipPosition, false)
                        }
                    }
                    setChipSelected(chip, true)
                }

            } else { // click on other single chip
                Timber.d("ArticleReader -> ContentDrawer -> chip single onClick (tag: ${it.tag})")

                // Example with two sections: [true, false, false], click chip 1 -> [true, true,
                // false] -> "All" dropped -> [false, true, false]; click chip 1 again -> [false,
                // false, false] -> "All" restored -> [true, false, false].
                if (selectionStates[it.tag as Int]) {
                    setChipSelected(it as Chip, false)
                } else {
                    setChipSelected(it as Chip, true)
                }

                // Chip all must not be selected when single chip is selected
                if (selectionStates[0]) {
                    setChipSelected(chip, false)
                }

                // at least chip all is selected
                if (!selectionStates.contains(true)) {
                    setChipSelected(chip, true)
                }
            }
            Timber.d("ArticleReader -> ContentDrawer -> drawerSelectedChips: $selectionStates")
            refreshContent()
        }
    }

    /**
     * Applies selected or unselected stroke, background and text styles for the current light or
     * dark mode, then records the state under the chip's Int tag.
     */
    private fun setChipSelected(chip: Chip, isSelected: Boolean) {
        if (isSelected) {
            if (preferencesHelper.isDarkModeEnabled()) {
                chip.setChipStrokeColorResource(R.color.articlereader_drawer_chip_stroke_selected_darkmode)
                chip.setChipBackgroundColorResource(R.color.articlereader_drawer_chip_bg_selected_darkmode)
                chip.setTextAppearanceResource(R.style.ChipTextStyle_Selected_Darkmode)
            } else {
                chip.setChipStrokeColorResource(R.color.articlereader_drawer_chip_stroke_selected)
                chip.setChipBackgroundColorResource(R.color.articlereader_drawer_chip_bg_selected)
                chip.setTextAppearanceResource(R.style.ChipTextStyle_Selected)
            }
            selectionStates[chip.tag as Int] = true
        } else {
            if (preferencesHelper.isDarkModeEnabled()) {
                chip.setChipBackgroundColorResource(R.color.articlereader_drawer_chip_bg_unselected_darkmode)
                chip.setChipStrokeColorResource(R.color.articlereader_drawer_chip_stroke_unselected_darkmode)
                chip.setTextAppearanceResource(R.style.ChipTextStyle_Unselected_Darkmode)
            } else {
                chip.setChipBackgroundColorResource(R.color.articlereader_drawer_chip_bg_unselected)
                chip.setChipStrokeColorResource(R.color.articlereader_drawer_chip_stroke_unselected)
                chip.setTextAppearanceResource(R.style.ChipTextStyle_Unselected)
            }
            selectionStates[chip.tag as Int] = false
        }
    }

    /**
     * Does nothing when sections is null. The "All" chip is found by its id, separate from the
     * group's children, so it keeps tag 0 while the group is emptied and refilled with one
     * inflated chip per section.
     */
    private fun initChips(drawerLayout: DrawerLayout) {
        Timber.d("ArticleReader -> ContentDrawer -> initChips")
        sections?.let {
            // chip "All"
            val chipAll = drawerLayout.findViewById<Chip>(R.id.articlereader_content_chipall)
            // chip group
            val chipGroup = drawerLayout.findViewById<ChipGroup>(R.id.articlereader_content_chipgroup)
            chipGroup.removeAllViews() // remove all chips (single chips)

            // multiple selection allowed
            chipGroup.isSingleSelection = false

            var index = 0
            // Runs once, setting up the "All" chip with index 0 so that the section chips continue
            // from index 1.
            while ( index < 1) {
                setupChip(chipAll, chipGroup, chipAll, context.getString(R.string.articlereader_drawer_content_allchapters), index)
                index++
            }

            it.forEachIndexed { _, sectionItem ->
                // one single chip per section
                val singeChipTmp = LayoutInflater.from(context).inflate(R.layout.item_articlereader_content_chip, chipGroup, false)
                setupChip(chipAll, chipGroup, singeChipTmp as Chip, sectionItem.getTitle(), index)
                chipGroup.addView(singeChipTmp)
                index++
            }
        }
    }

    /**
     * Flattens the chosen sections into one list, each section followed directly by its items.
     * With "All" on every section is included; otherwise the entry at index i pulls in sections[i
     * - 1], e.g. [false, false, true] yields sections[1] and its items.
     */
    private fun buildSelectedSections(): List<Any> {
        val selectedSections = mutableListOf<Any>()
        sections?.let {
            if (selectionStates[0]) { // chip all selected
                it.forEachIndexed { _, sectionItem ->
                    selectedSections.add(sectionItem)
                    selectedSections.addAll(sectionItem.getItems())
                }
            } else {
                var index = 1 // start index zero is all chip
                while( index < selectionStates.size)  { // walk through array
                    if (selectionStates[index]) {
                        selectedSections.add(it[index-1])
                        selectedSections.addAll(it[index-1].getItems())
                    }
                    index++
                }
            }

        }
        return selectedSections
    }

    private fun refreshContent() {
        // Sends the filtered list and the current selection id to the adapter after each chip
        // change or drawer refresh.
        adapter.updateItems(buildSelectedSections(), selectedItemId)
    }

    /**
     * Stores the picked id so the next refresh highlights it, reports it to the callback, then
     * closes the drawer.
     */
    override fun onItemClicked(currentItemPosition: Int, newsItemId: String) {
        Timber.d("ArticleReader -> ContentDrawer onContentDrawerItemClicked: position=$currentItemPosition, newsItemId=$newsItemId")
        selectedItemId = newsItemId
        callback?.onItemSelected(newsItemId)
        drawerLayout?.closeDrawer(GravityCompat.END)
    }

}
