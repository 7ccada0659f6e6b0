/*
 * Navigation entry for a ressort, identified by its issue index, navigation index and title. The
 * mutable selected flag is left out of equals and hashCode, so toggling it does not change set or
 * map lookups.
 */
package app.navigation

internal class NavigationRessort(
        val indexInIssue: Int,
        val ressortTitle: String,
        val indexInNavigation: Int
) {
    var selected = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigationRessort) return false
        if (indexInIssue != other.indexInIssue) return false
        if (indexInNavigation != other.indexInNavigation) return false
        return ressortTitle == other.ressortTitle
    }

    override fun hashCode(): Int {
        var result = indexInIssue.hashCode()
        result = 31 * result + indexInNavigation
        result = 31 * result + ressortTitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "PDFReaderNavigationRessort(indexInIssue=$indexInIssue, indexInNavigation=$indexInNavigation, ressortTitle=$ressortTitle)"
    }
}
