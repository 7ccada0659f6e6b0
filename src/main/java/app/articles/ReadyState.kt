package app.articles

import app.article.ArticleRow
import app.article.ArticleTilesSectionChip
import app.article.SectionGroup
import tiles.SectionType

/**
 * The loaded issue: its name and date, its sections (pinned ones first) with their rows and chips,
 * and the rows that close the list (the other issues, the issue's end). In the list each section
 * is its header (a SectionGroup with the pin) followed by its rows.
 */
data class ReadyState(
    val title: String,
    val subtitle: String?,
    val issueLogo: String?,
    val scrollToSectionId: String?,
    val showLead: Boolean,
    val sectionsWithViews: List<SectionWithViews>,
    val sectionChips: List<ArticleTilesSectionChip>,
    val favouriteSectionPins: List<String>,
    val endRows: List<ArticleRow> = emptyList(),
) : UiState() {
    val rows: List<ArticleRow>
        get() = sectionsWithViews.flatMap {
            listOf(SectionGroup(it.sectionId, it.title, SectionType.ArticleSection, it.isFavorited)) + it.views
        } + endRows

    val sections: List<ArticleTilesSectionChip> get() = sectionChips

    val pins: List<ArticleTilesSectionChip> get() = sectionChips.filter { it.isPinned }

    // Index of the section's header in the flat list, where every section takes its header plus its views
    fun sectionIndex(sectionId: String): Int {
        // Example: sections with 3 and 2 views; the second header sits at 4, a third would sit at
        // 7.
        var index = 0
        for (section in sectionsWithViews) {
            if (section.sectionId == sectionId) {
                return index
            }
            index += section.views.size + 1
        }
        // -1 when no section has this id; callers must check before scrolling.
        return -1
    }

    /** The chip of the section that the list's row at [index] belongs to (null past the sections). */
    fun sectionAt(index: Int): ArticleTilesSectionChip? {
        var end = 0
        for ((position, section) in sectionsWithViews.withIndex()) {
            end += section.views.size + 1
            if (index < end) return sectionChips.getOrNull(position)
        }
        return null
    }
}
