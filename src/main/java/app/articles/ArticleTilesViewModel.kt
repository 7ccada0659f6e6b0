package app.articles

import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import app.article.AdTileUIData
import app.article.ArticleRow
import app.article.ArticleTileUIData
import app.article.ArticleTilesSectionChip
import app.article.MediumImageRow
import app.article.NoImageRow
import app.article.SmallImageRow
import app.article2.ArticleTilesItem
import app.article2.Issue
import app.article2.NewsItem
import app.data2.DataManager
import app.download.IssueLoader
import app.model.api.AdPage
import app.push.TileItem
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.util.ConfigRepository
import app.util.DateHelper
import app.util.FileUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ArticleTilesViewModel(
    private val context: Context,
    private val fileUtil: FileUtil,
    private val dataManager: DataManager,
    private val preferencesHelper: PreferenceStore,
    private val clientSettingsHelper: ClientSettingsHelper,
    private val issueLoader: IssueLoader,
    private val dateUtil: DateHelper,
    private val urlHelper: ConfigRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow<UiState>(UiState.Initial)
    val uiState = _uiState.asStateFlow()

    private val tiles = mutableListOf<TileItem>()
    private val pendingItems = mutableListOf<AdPage>()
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
    suspend fun buildAdTiles(issue: Issue, sectionId: String, position: Int, includeAll: Boolean): List<AdTileUIData> {
        // Only the first page is used to build tile file URLs; an issue without pages throws here.
        val page = issue.pages.first()
        if (!includeAll) {
            // Each position consumes at most one tile and one pending ad, so later calls for the
            // same position get the next match, if any.
            val tileItem = tiles.firstOrNull { it.position == position }
            val tileAds = if (tileItem != null) {
                tiles.remove(tileItem)
                listOf(AdTileUIData(sectionId, urlHelper.getPageFileUrl(page, tileItem.fileName), false, tileItem.height))
            } else {
                emptyList()
            }
            val adPage = pendingItems.firstOrNull { it.position == position }
            val pageAds = if (adPage != null) {
                pendingItems.remove(adPage)
                listOf(
                    AdTileUIData(
                        sectionId,
                        urlHelper.resolveImageUrl(adPage.imageUrl),
                        clientSettingsHelper.settings.isAdLabelShown,
                        clientSettingsHelper.settings.adTileHeight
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
        val tileAds = tiles.map { AdTileUIData(sectionId, urlHelper.getPageFileUrl(page, it.fileName), false, it.height) }
        val pageAds = pendingItems.map {
            AdTileUIData(
                sectionId,
                urlHelper.resolveImageUrl(it.imageUrl),
                clientSettingsHelper.settings.isAdLabelShown,
                clientSettingsHelper.settings.adTileHeight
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
        is MediumImageRow -> row.tiles.map { MediumImageRow(row.id, listOf(it)) }
        is SmallImageRow -> row.tiles.map { SmallImageRow(row.id, listOf(it)) }
        is NoImageRow -> row.tiles.map { NoImageRow(row.id, listOf(it)) }
        else -> listOf(row)
    }

    /** Builds tile data for the items that have a matching news item. */
    fun toTileUIData(items: List<ArticleTilesItem>, newsItems: List<NewsItem>): ArrayList<ArticleTileUIData> =
        items.mapNotNullTo(ArrayList()) { item ->
            val newsItem = newsItems.firstOrNull { it.id == item.id }
            if (newsItem != null) {
                val image = newsItem.assets.firstOrNull { it.type == "image" }
                val focusX = image?.focusX
                val focusY = image?.focusY
                // A focus point needs both coordinates; with either one missing the image gets no
                // focus point.
                val focusPoint = if (focusX != null && focusY != null) Offset(focusX, focusY) else null
                ArticleTileUIData(
                    newsItem.id,
                    newsItem.title,
                    newsItem.teaser ?: "",
                    newsItem.kicker ?: "",
                    image?.url,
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
            if (state is UiState.Ready) {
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
                preferencesHelper.setArticleTilesPinnedSections(pins)
                applyPins(state.copy(favouriteSectionPins = pins))
            } else {
                state
            }
        }
    }

    /** Sorts the sections by their pins and rebuilds the section chips. */
    fun applyPins(state: UiState.Ready): UiState.Ready {
        val sortedSections = state.sectionsWithViews.sortedWith { first, second ->
            // pinned sections first, in pin order
            val firstIndex = state.favouriteSectionPins.indexOf(first.sectionId).takeIf { it >= 0 } ?: Int.MAX_VALUE
            val secondIndex = state.favouriteSectionPins.indexOf(second.sectionId).takeIf { it >= 0 } ?: Int.MAX_VALUE
            firstIndex.compareTo(secondIndex)
        }
        val sections = sortedSections.map { it.copy(isFavorited = state.favouriteSectionPins.contains(it.sectionId)) }
        val chips = sections.map { ArticleTilesSectionChip(it.title, it.isFavorited, it.sectionId, it.imagePath) }
        return state.copy(sectionsWithViews = sections, sectionChips = chips)
    }
}
