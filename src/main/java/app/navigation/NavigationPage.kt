/*
 * Immutable value for one page in the navigation: its number label, thumbnail link and scale
 * factor, and its position in the navigation list, issue, subissue and chapter.
 */
package app.navigation

internal data class NavigationPage(
        val number: String,
        val thumbnailUrl: String,
        val isLastPageInSubissue: Boolean,
        val indexInNavigation: Int,
        val indexInIssue: Int,
        val indexInSubissue: Int,
        val chapterIndex: Int,
        val thumbnailScaleFactor: Double
) {
    override fun toString(): String {
        return "PDFReaderNavigationPage(number=$number, thumbnailUrl=$thumbnailUrl, isLastPageInSubissue=$isLastPageInSubissue, indexInNavigation=$indexInNavigation, indexInIssue=$indexInIssue, indexInSubissue=$indexInSubissue, chapterIndex=$chapterIndex, thumbnailScaleFactor=$thumbnailScaleFactor)"
    }
}
