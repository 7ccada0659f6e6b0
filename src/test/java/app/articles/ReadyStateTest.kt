/*
 * Builds one ReadyState with two sections, News with tiles a and b and Local with tile c. It
 * checks how the flat row list maps to chips: each section gives a header row and then its tile
 * rows.
 */
package app.articles

import app.article.ArticleTileUIData
import app.article.ArticleTilesSectionChip
import app.article.IssueEndRow
import app.article.NoImageRow
import app.article.SectionGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The section chips' rules: where a chip scrolls the tiles list to, and which chip a scrolled-to row selects. */
class ReadyStateTest {

    private fun tile(id: String) = ArticleTileUIData(id, "1", "title $id", "", null, null)

    /**
     * Each tile becomes its own NoImageRow, so a section of n tiles yields n rows after its
     * header.
     */
    private fun section(id: String, vararg tiles: String) =
        SectionWithViews(id, id, false, null, tiles.map { NoImageRow(id, listOf(tile(it))) })

    private val state = ReadyState(
        "Issue", null, null, null, true,
        listOf(section("News", "a", "b"), section("Local", "c")),
        listOf(ArticleTilesSectionChip("News", "News"), ArticleTilesSectionChip("Local", "Local")),
        emptyList(), listOf(IssueEndRow("1")),
    )

    @Test
    fun aSectionStartsWithItsHeaderAndEachChipFindsItsSection() {
        // News takes rows 0 to 2 (header, a, b) and Local takes rows 3 and 4 (header, c). Row 5 is
        // the issue end row.
        assertEquals(listOf(true, false, false, true, false, false), state.rows.map { it is SectionGroup })
        assertEquals(0, state.sectionIndex("News"))
        assertEquals(3, state.sectionIndex("Local"))
        assertEquals(-1, state.sectionIndex("Sport"))
        assertEquals(listOf("News", "News", "News", "Local", "Local"), (0..4).map { state.sectionAt(it)!!.id })
        // Past the sections (the issue's end) no chip is selected.
        assertNull(state.sectionAt(5))
    }
}
