/*
 * A list row that pairs a section id with a list of article tiles and compares by both values. The
 * tile list is stored as given, with no copy, so changing it later changes equals and hashCode.
 */
package app.article;

import java.util.ArrayList;

public final class OtherArticlesRow extends ArticleRow {
    public final String sectionId;
    public final ArrayList articleTiles;

    public OtherArticlesRow(String sectionId, ArrayList articleTiles) {
        this.sectionId = sectionId;
        this.articleTiles = articleTiles;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OtherArticlesRow) {
                OtherArticlesRow row = (OtherArticlesRow)other;
                // A null sectionId makes this throw NullPointerException. Tile lists are equal
                // when they hold equal elements in the same order.
                if (this.sectionId.equals(row.sectionId) && this.articleTiles.equals(row.articleTiles)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // The result is 31 * hash(sectionId) + hash(articleTiles). For example, hashes of 2 and 5
        // give 67.
        int result = this.sectionId.hashCode() * 31;
        return result + this.articleTiles.hashCode();
    }

    @Override
    public final String toString() {
        String text = "OtherArticlesRow(sectionId=" + this.sectionId + ", articleTiles=" + this.articleTiles + ")";
        return text;
    }
}
