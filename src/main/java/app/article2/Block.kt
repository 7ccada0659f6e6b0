/*
 * Holds a page block whose outline arrives as a coords string. computeBounds turns that string
 * into points and fills polygonSides, blockHeight and the two corner fields. Equality and hashing
 * cover all thirteen constructor properties but not items or points. Because the derived fields
 * take part, a block may compare differently before and after computeBounds runs.
 */
package app.article2

import java.util.StringTokenizer

class Block(
    var id: String,
    var pageId: String,
    var owningIssueId: String,
val type: String?, val coords: String?,
val isFirstBlock: Boolean?, val assignedNewsItem: String?,
var polygonSides: Int?, var blockHeight: Float?,
    var blockTopLeftX: Float?, var blockTopLeftY: Float?,
    var blockBottomRightX: Float?, var blockBottomRightY: Float?
) {
    var items: List<AddOn?> = listOf()

    /**
     * Filled by computeBounds, and a non-empty list marks the bounds as done, so later calls
     * return at once.
     */
    var points: ArrayList<PolygonPoint> = arrayListOf()

    // Parses the comma-separated x,y pairs of coords and derives the block's bounds
    fun computeBounds() {
        if(points.isNotEmpty())
            return
        // Tokens must come in x,y pairs. An odd count makes nextToken throw, a non-numeric token
        // makes toFloat throw, and empty coords leaves points empty, so points[0] below throws.
        val tokenizer = StringTokenizer(coords, ",")
        points = arrayListOf()
        while(tokenizer.hasMoreTokens()) {
            val x = tokenizer.nextToken().toFloat()
            val y = tokenizer.nextToken().toFloat()
            points.add(PolygonPoint(x, y))
        }
        // The point count, for example coords "0,0,10,0,10,5" gives 3.
        polygonSides = points.size
        // The vertical span: for (0,0), (10,0), (10,5), minY 0 and maxY 5 give 5.
        var minY = points[0].y
        var maxY = points[0].y
        for(i in 1 until polygonSides!!) {
            if(points[i].y < minY)
                minY = points[i].y
            if(points[i].y > maxY)
                maxY = points[i].y
        }
        blockHeight = maxY - minY
        // Picks the smallest y, with ties going to the smaller x. Here (0,0) and (10,0) tie on y
        // and (0,0) wins. The result is a vertex, not a bounding-box corner.
        var tlX = points[0].x
        var tlY = points[0].y
        for(i in 1 until polygonSides!!) {
            if(points[i].y < tlY || (points[i].y == tlY && points[i].x < tlX)) {
                tlX = points[i].x
                tlY = points[i].y
            }
        }
        blockTopLeftX = tlX
        blockTopLeftY = tlY
        // Picks the largest x first, with ties going to the larger y, so (10,5) beats (10,0).
        // Since x leads here while y leads above, the two corners need not bound the same box.
        var brX = points[0].x
        var brY = points[0].y
        for(i in 1 until polygonSides!!) {
            if(points[i].x > brX || (points[i].x == brX && points[i].y > brY)) {
                brX = points[i].x
                brY = points[i].y
            }
        }
        blockBottomRightX = brX
        blockBottomRightY = brY
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Block) return false

        if (id != other.id) return false
        if (pageId != other.pageId) return false
        if (owningIssueId != other.owningIssueId) return false
        if (type != other.type) return false
        if (coords != other.coords) return false
        if (isFirstBlock != other.isFirstBlock) return false
        if (assignedNewsItem != other.assignedNewsItem) return false
        if (polygonSides != other.polygonSides) return false
        if (blockHeight != other.blockHeight) return false
        if (blockTopLeftX != other.blockTopLeftX) return false
        if (blockTopLeftY != other.blockTopLeftY) return false
        if (blockBottomRightX != other.blockBottomRightX) return false
        if (blockBottomRightY != other.blockBottomRightY) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + pageId.hashCode()
        result = 31 * result + owningIssueId.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (coords?.hashCode() ?: 0)
        result = 31 * result + (isFirstBlock?.hashCode() ?: 0)
        result = 31 * result + (assignedNewsItem?.hashCode() ?: 0)
        result = 31 * result + (polygonSides?.hashCode() ?: 0)
        result = 31 * result + (blockHeight?.hashCode() ?: 0)
        result = 31 * result + (blockTopLeftX?.hashCode() ?: 0)
        result = 31 * result + (blockTopLeftY?.hashCode() ?: 0)
        result = 31 * result + (blockBottomRightX?.hashCode() ?: 0)
        result = 31 * result + (blockBottomRightY?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Block(id=$id, pageId=$pageId, owningIssueId=$owningIssueId, type=$type, coords=$coords, isFirstBlock=$isFirstBlock, assignedNewsItem=$assignedNewsItem, polygonSides=$polygonSides, blockHeight=$blockHeight, blockTopLeftX=$blockTopLeftX, blockTopLeftY=$blockTopLeftY, blockBottomRightX=$blockBottomRightX, blockBottomRightY=$blockBottomRightY)"
    }
}
