/*
 * An article tiles event carrying the new pin list; equality, hash and text form all derive from
 * that list alone, so events with equal lists compare equal.
 */
package app.articles

class OnSectionPinsListChanged(val newPinsList: List<app.article.ArticleTilesSectionChip>) : ArticleTilesEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnSectionPinsListChanged) return false

        if (newPinsList != other.newPinsList) return false

        return true
    }

    override fun hashCode(): Int {
        return newPinsList.hashCode()
    }

    override fun toString(): String {
        return "OnSectionPinsListChanged(newPinsList=$newPinsList)"
    }
}
