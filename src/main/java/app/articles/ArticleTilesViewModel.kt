package app.articles

import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.article.AdsRow as AdTileUIData
import app.article.ArticleRow
import app.article.ArticleTileUIData
import app.article.ArticleTilesSectionChip
import app.article.MediumImageRow
import app.article.IssueEndRow
import app.article.LargeImageRow
import app.article.NoImageRow
import app.article.OtherArticlesRow
import app.article.OtherIssuesRow
import app.article.PDFIssueUIData
import app.article.SmallImageRow
import app.article.SpacerRow
import app.article2.ArticleTilesItem
import app.article2.Issue
import app.article2.NewsItem
import app.article2.SubIssue
import app.data2.DataManager
import app.data2.getFullIssueById
import app.events.IssueEventHub
import app.download.IssueLoader
import app.model.api.AdPage
import app.push.ArticleTilesAd as TileItem
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.util.UrlHelper
import app.util.DateHelper
import app.util.FileUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

class ArticleTilesViewModel(
    val context: Context,
    private val fileUtil: FileUtil,
    val dataManager: DataManager,
    val preferencesHelper: PreferenceStore,
    val clientSettingsHelper: ClientSettingsHelper,
    private val issueLoader: IssueLoader,
    private val dateUtil: DateHelper,
    private val urlHelper: UrlHelper
) : ViewModel() {

    private val _uiState = MutableStateFlow<UiState>(LoadingState)
    val uiState = _uiState

    val tiles = mutableListOf<TileItem>()
    val pendingItems = mutableListOf<AdPage>()
    private val tileCache = mutableMapOf<String, List<ArticleRow>>()

    /**
     * Opening this screen once marks the tiles as already shown in the stored preferences.
     */
    init {
        preferencesHelper.prefs
            .edit {
                putBoolean("ARTICLE_TILES_ALREADY_SHOWN", true)
            }
    }

    private val _toolbarOffset = MutableStateFlow(0f)
    val toolbarOffset = _toolbarOffset.asStateFlow()

    private val _isToolbarVisible = MutableStateFlow(true)
    val isToolbarVisible = _isToolbarVisible.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing = _isRefreshing.asStateFlow()

    /**
     * Builds the ad tiles of an issue. Unless [includeAll] is set, only the ads for [position]
     * are built and consumed from the pending lists.
     */
    suspend fun buildAdTiles(issue: SubIssue, sectionId: String, position: Int, includeAll: Boolean): List<AdTileUIData> {
        // Only the first page is used to build tile file URLs; an issue without pages gets no tile ads.
        val page = issue.pages.firstOrNull()
        if (!includeAll) {
            // Each position consumes at most one tile and one pending ad, so later calls for the
            // same position get the next match, if any.
            val tileItem = tiles.firstOrNull { it.position == position }
            val tileAds = if (tileItem != null && page != null) {
                tiles.remove(tileItem)
                listOf(AdTileUIData(sectionId, getPageFileUrl(page, tileItem.fileName), false, tileItem.height))
            } else {
                emptyList()
            }
            val adPage = pendingItems.firstOrNull { it.pos == position }
            val pageAds = if (adPage != null) {
                pendingItems.remove(adPage)
                listOf(
                    AdTileUIData(
                        sectionId,
                        adPage.url,
                        clientSettingsHelper.settings.articleTilesShowAdsLabel,
                        clientSettingsHelper.settings.articleTilesAdsHeight
                    )
                )
            } else {
                emptyList()
            }
            // Tile ads come before page ads at the same position.
            return tileAds + pageAds
        }
        // Builds everything still pending but removes nothing, so a later call can build the same
        // ads again.
        val tileAds = if (page == null) emptyList() else tiles.map { AdTileUIData(sectionId, getPageFileUrl(page, it.fileName), false, it.height) }
        val pageAds = pendingItems.map {
            AdTileUIData(
                sectionId,
                it.url,
                clientSettingsHelper.settings.articleTilesShowAdsLabel,
                clientSettingsHelper.settings.articleTilesAdsHeight
            )
        }
        return tileAds + pageAds
    }

    /** Row sizes used to lay out [count] tiles. */
    fun rowSizesFor(count: Int): List<Int> {
        // Zero or negative counts give no rows.
        if (count <= 0) return emptyList()
        return when (count) {
            1, 2 -> listOf(count)
            3 -> listOf(1, 2)
            5 -> listOf(1, 2, 2)
            10 -> listOf(1, 2, 2, 2, 3)
            else -> rowSizesFor(count - 3) + listOf(3)
        }
    }

    /** Row sizes used to lay out [count] tiles without a single-tile row. */
    fun compactRowSizesFor(count: Int): List<Int> {
        // A single tile cannot be laid out without a single-tile row, so one or fewer gives no
        // rows.
        if (count <= 1) return emptyList()
        return when (count) {
            2, 3 -> listOf(count)
            8 -> listOf(2, 3, 3)
            else -> listOf(2) + compactRowSizesFor(count - 2)
        }
    }

    /** Splits a row into rows of the same kind holding one tile each. */
    fun splitIntoSingleTileRows(row: ArticleRow): List<ArticleRow> = when (row) {
        is MediumImageRow -> row.articleTiles.map { MediumImageRow(row.sectionId, listOf(it)) }
        is SmallImageRow -> row.articleTiles.map { SmallImageRow(row.sectionId, listOf(it)) }
        is NoImageRow -> row.articleTiles.map { NoImageRow(row.sectionId, listOf(it)) }
        else -> listOf(row)
    }

    /** Builds tile data for the items that have a matching news item. */
    fun toTileUIData(items: List<ArticleTilesItem>, newsItems: List<NewsItem>): ArrayList<ArticleTileUIData> =
        items.mapNotNullTo(ArrayList()) { item ->
            val newsItem = newsItems.firstOrNull { it.id == item.newsItemId }
            if (newsItem != null) {
                val image = newsItem.tags.firstOrNull { it.type == "image" }
                val focusX = image?.focusPointX
                val focusY = image?.focusPointY
                // A focus point needs both coordinates; with either one missing the image gets no
                // focus point.
                val focusPoint = if (focusX != null && focusY != null) Offset(focusX, focusY) else null
                ArticleTileUIData(
                    newsItem.id,
                    newsItem.owningIssueId,
                    newsItem.title ?: "",
                    newsItem.lead ?: "",
                    image?.let { File(fileUtil.getIssuesDownloadDir(it.owningIssueId), "${it.directory}/${it.filename}").path },
                    focusPoint
                )
            } else {
                null
            }
        }

    /**
     * Cuts [items] into consecutive chunks of the given [sizes]. A size reaching past the end
     * adds the remaining items instead.
     */
    fun chunkBySizes(items: ArrayList<ArticleTileUIData>, sizes: List<Int>): ArrayList<List<ArticleTileUIData>> {
        val rows = ArrayList<List<ArticleTileUIData>>()
        var start = 0
        for (size in sizes) {
            val end = size + start
            // Example: 5 items with sizes 2 and 2 give rows of 2 and 2, and the fifth item is left
            // out.
            if (end <= items.size) {
                rows.add(items.subList(start, end))
                start = end
                continue
            }
            // start does not move here, so every later size adds the same remainder again.
            rows.add(items.subList(start, items.size))
        }
        return rows
    }

    /** Pins or unpins a section, stores the pins and updates the sections and chips. */
    fun setSectionPinned(sectionId: String, pinned: Boolean) {
        _uiState.update { state ->
            if (state is ReadyState) {
                val pins = state.favouriteSectionPins.toMutableList()
                if (pinned) {
                    // A newly pinned section goes first; pinning it again adds a second entry.
                    pins.add(0, sectionId)
                } else {
                    // Only the first matching entry is removed.
                    pins.remove(sectionId)
                }
                // Runs inside update, which can retry its lambda, so the pins may be stored more
                // than once.
                preferencesHelper.setArticleTilesFavouritePins(pins)
                applyPins(state.copy(favouriteSectionPins = pins))
            } else {
                state
            }
        }
    }

    /** Sorts the sections by their pins and rebuilds the section chips. */
    fun applyPins(state: ReadyState): ReadyState {
        val sortedSections = state.sectionsWithViews.sortedWith { first, second ->
            // pinned sections first, in pin order
            val firstIndex = state.favouriteSectionPins.indexOf(first.sectionId).takeIf { it >= 0 } ?: Int.MAX_VALUE
            val secondIndex = state.favouriteSectionPins.indexOf(second.sectionId).takeIf { it >= 0 } ?: Int.MAX_VALUE
            firstIndex.compareTo(secondIndex)
        }
        val sections = sortedSections.map { it.copy(isFavorited = state.favouriteSectionPins.contains(it.sectionId)) }
        val chips = sections.map { ArticleTilesSectionChip(it.sectionId, it.title, it.isFavorited, it.firstPageId) }
        return state.copy(sectionsWithViews = sections, sectionChips = chips)
    }

    // What the screen shows besides the tiles: no connection, the issue's download progress (0 to
    // 100), the audio player, the bookmark overlay; and the issue's bookmarks.
    val isAppOfflineMutable = MutableStateFlow(false)
    val progress = MutableStateFlow(0f)
    val mutableVisible = MutableStateFlow(false)
    val bookmarkOverlayVisible = MutableStateFlow(false)
    val bookmarks = MutableStateFlow<List<Any?>>(emptyList())

    private var isPhone = true
    private var newsItemIdToOpen = ""

    fun loadBookmarks(issueId: String) {
        viewModelScope.launch { bookmarks.value = dataManager.databaseHelper.getBookmarks(issueId) }
    }

    /**
     * Shows the issue's tiles (on a phone each tile takes a row of its own), scrolled to the
     * section of [newsItemIdToOpen] when one is given; they are built again at each connection
     * change, as the ads come from the backend.
     */
    fun loadIssue(issueId: String, isPhone: Boolean, newsItemIdToOpen: String) {
        this.isPhone = isPhone
        this.newsItemIdToOpen = newsItemIdToOpen
        viewModelScope.launch {
            IssueEventHub.events.collect { progress.value = it.progressByIssue[issueId]?.progress ?: 0f }
        }
        viewModelScope.launch(block = LoadIssueJob(this, issueId))
    }

    /**
     * Builds the tiles: a section for each article tiles group of the issue's parts (its rows, then
     * the ads for its position), the articles no group lists, the parts without tiles as e-paper
     * issues, the issue's end.
     */
    suspend fun loadIssue(issueId: String) {
        val databaseHelper = dataManager.databaseHelper
        val issue = databaseHelper.getFullIssueById(issueId) ?: return
        tiles.clear()
        pendingItems.clear()
        AdCampaignLoader(this, issueId).load(viewModelScope)
        val pins = preferencesHelper.prefs.getString("ARTICLE_TILES_FAVOURITE_PINS", "")!!.split("##").filter { it.isNotEmpty() }
        val sections = ArrayList<SectionWithViews>()
        val otherArticles = ArrayList<NewsItem>()
        val otherIssues = ArrayList<PDFIssueUIData>()
        for (subIssue in issue.subIssues) {
            val groups = databaseHelper.articleTilesGroupDao.loadArticleTilesGroupEntriesForSubIssue(subIssue.id, issueId)
            val newsItems = subIssue.sections.flatMap { it.newsItems }
            val page = subIssue.pages.firstOrNull()
            if (groups.isEmpty()) {
                page?.let { otherIssues.add(PDFIssueUIData(subIssue.getTitle() ?: "", it.id, getPageFileUrl(it, it.thumbnail ?: ""), ((it.width ?: 1.0) / (it.height ?: 1.0)).toFloat())) }
                continue
            }
            val listed = HashSet<String>()
            for (group in groups) {
                val items = databaseHelper.articleTilesItemDao.loadArticleTilesItemsForGroup(issueId, group.name)
                items.mapTo(listed) { it.newsItemId }
                val views = tileRows(group.name, toTileUIData(items, newsItems)) + buildAdTiles(subIssue, group.name, sections.size, false)
                val firstPageId = newsItems.firstOrNull { news -> items.any { it.newsItemId == news.id } }?.pageId ?: page?.id
                sections.add(SectionWithViews(group.name, group.name, group.name in pins, firstPageId, views))
            }
            newsItems.filterTo(otherArticles) { it.id !in listed }
        }
        val endRows = ArrayList<ArticleRow>()
        if (otherArticles.isNotEmpty()) {
            endRows.add(OtherArticlesRow(issueId, toTileUIData(otherArticles.map { ArticleTilesItem(it.id, issueId, "", null, null, null, null, null, 0) }, otherArticles)))
        }
        if (otherIssues.isNotEmpty()) endRows.add(OtherIssuesRow(issueId, otherIssues))
        endRows.add(IssueEndRow(issueId))
        endRows.add(SpacerRow(issueId))
        val main = issue.subIssues.firstOrNull { it.id == issueId } ?: issue.subIssues.firstOrNull()
        val scrollTo = sections.firstOrNull { section -> section.views.any { row -> tilesOf(row).any { it.id == newsItemIdToOpen } } }?.sectionId
        _uiState.value = applyPins(
            ReadyState(
                main?.getTitle() ?: "",
                main?.issueDate?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)),
                issue.logoUrl,
                scrollTo,
                clientSettingsHelper.settings.articleTilesShowLead,
                sections,
                emptyList(),
                pins,
                endRows,
            )
        )
    }

    /** A section's tiles in rows of one (large image), two (medium) or three (small), or without images. */
    private fun tileRows(sectionId: String, tiles: ArrayList<ArticleTileUIData>): List<ArticleRow> {
        val rows = chunkBySizes(tiles, rowSizesFor(tiles.size)).map { row ->
            when {
                row.any { it.imagePath == null } -> NoImageRow(sectionId, row)
                row.size == 1 -> LargeImageRow(sectionId, row)
                row.size == 2 -> MediumImageRow(sectionId, row)
                else -> SmallImageRow(sectionId, row)
            }
        }
        return if (isPhone) rows.flatMap { splitIntoSingleTileRows(it) } else rows
    }

    private fun tilesOf(row: ArticleRow): List<ArticleTileUIData> = when (row) {
        is LargeImageRow -> row.articleTiles
        is MediumImageRow -> row.articleTiles
        is SmallImageRow -> row.articleTiles
        is NoImageRow -> row.articleTiles
        else -> emptyList()
    }

    /** A file of the page's folder in the issue's download folder, as a file URL. */
    fun getPageFileUrl(page: app.article2.AudioTag, fileName: String): String =
        "file://" + File(fileUtil.getIssuesDownloadDir(page.owningIssueId), "${page.directory}/$fileName").path
}
