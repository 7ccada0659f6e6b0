/*
 * Models a clickable region of an issue page, stored by Room under its page, with its outline kept
 * as a comma-separated coordinate string. initPolygon parses that string once into vertices and
 * derives the height and two corner vertices. pointInPosition runs it on demand, then tests a
 * screen point against the outline after dividing the point by the image size, so coordinates are
 * fractions of the image.
 */
package at.apa.pdfwlclient.data.model.issue

import app.article2.AddOn
import android.graphics.Point
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import java.util.StringTokenizer

/**
 * Deleting the parent Page row deletes its blocks through the cascade.
 */
@Entity(primaryKeys = ["id", "pageId", "owningIssueId"],
        indices = [Index(value = ["pageId", "owningIssueId"])],
        foreignKeys = [(ForeignKey(entity = Page::class,
                parentColumns = ["id", "owningIssueId"],
                childColumns = ["pageId", "owningIssueId"],
                onDelete = ForeignKey.CASCADE))])

data class Block(
        var id: String,
        var pageId: String,
        var owningIssueId: String,
        var type: String?,
        var coords: String?,
        var isFirstBlock: Boolean?,
        var assignedNewsItem: String?,
        var polygonSides: Int?,
        var blockHeight: Float?,
        var blockTopLeftX: Float?,
        var blockTopLeftY: Float?,
        var blockBottomRightX: Float?,
        var blockBottomRightY: Float?
) {
    @Ignore
    var addOnList: List<AddOn> = emptyList()

    // Not persisted; rebuilt from coords after loading.
    @Ignore
    var polygonPoints: MutableList<PolygonPoint> = ArrayList()


    // Builds a block with empty keys and null geometry until initPolygon runs; a null add-on list
    // becomes empty.
    constructor(type: String?, coords: String?, istile: Boolean?, asssignednewsitem: String?, addonlist: List<AddOn>?) :
            this("", "", "", type, coords, istile, asssignednewsitem, null, null, null, null, null, null) {
        addOnList = addonlist ?: emptyList()
    }

    /**
     * converts the coordinates string to a sequence of polygon points
     */
    fun initPolygon() {
        // A list already filled is kept, so repeated calls parse only once.
        if (!polygonPoints.isEmpty()) return

        val st = StringTokenizer(this.coords, ",")
        polygonPoints = ArrayList()

        // Tokens alternate x then y, so coords must hold an even count of at least two numbers;
        // "0,0.1,0.5,0.4,0.2,0.3" gives three points.
        while (st.hasMoreTokens()) {
            val x = java.lang.Float.parseFloat(st.nextToken())
            val y = java.lang.Float.parseFloat(st.nextToken())

            polygonPoints.add(PolygonPoint(x, y))
        }
        polygonSides = polygonPoints.size
        var ymin = polygonPoints[0].y
        var ymax = polygonPoints[0].y
        // find y max and y min
        for (i in 1 until polygonSides!!) {
            val y = polygonPoints[i].y
            if (y < ymin)
                ymin = y
            if (y > ymax)
                ymax = y
        }

        // In that example y runs from 0.1 to 0.4, so the height is 0.3.
        blockHeight = ymax - ymin

        var minx = polygonPoints[0].x
        var miny = polygonPoints[0].y
        var maxx = polygonPoints[0].x
        var maxy = polygonPoints[0].y
        // top-left: lowest y, then lowest x; bottom-right: highest x, then highest y
        for (i in 1 until polygonSides!!) {
            if (polygonPoints[i].y < miny || (polygonPoints[i].y == miny && polygonPoints[i].x < minx)) {
                minx = polygonPoints[i].x
                miny = polygonPoints[i].y
            }
        }
        for (i in 1 until polygonSides!!) {
            if (polygonPoints[i].x > maxx || (polygonPoints[i].x == maxx && polygonPoints[i].y > maxy)) {
                maxx = polygonPoints[i].x
                maxy = polygonPoints[i].y
            }
        }
        // Both corners are real vertices, not bounding-box corners: the example gives top-left
        // (0,0.1) and bottom-right (0.5,0.4).
        blockTopLeftX = minx
        blockTopLeftY = miny

        blockBottomRightX = maxx
        blockBottomRightY = maxy

    }

    /**
     * Check if a point is inside this block area
     * @param point the point
     * @param imgWidth width of the screen/image
     * @param imgHeight height of the screen/image
     * @return true if the point is inside the block, else false
     */
    fun pointInPosition(point: Point, imgWidth: Int, imgHeight: Int): Boolean {
        if (polygonPoints.isEmpty()) {
            initPolygon()
        }

        val x = point.x.toFloat() / imgWidth
        val y = point.y.toFloat() / imgHeight

        // False only when vertices exist but their sides were never counted.
        val sides = polygonSides ?: return false
        var i: Int
        var j: Int
        var result = false
        i = 0
        j = sides - 1
        // Ray casting: j trails i, starting on the edge from the last vertex to the first. Each
        // edge spanning y whose crossing lies left of x flips the result, so an odd count means
        // inside. For the unit square and (0.5,0.5), only the edge at x=0 flips it, giving true.
        while (i < sides) {
            if (polygonPoints[i].y < y && polygonPoints[j].y >= y || polygonPoints[j].y < y && polygonPoints[i].y >= y) {
                // The span test guarantees the two y values differ, so this never divides by zero.
                if (polygonPoints[i].x + (y - polygonPoints[i].y) / (polygonPoints[j].y - polygonPoints[i].y) *
                        (polygonPoints[j].x - polygonPoints[i].x) < x
                ) {
                    result = !result
                }
            }
            j = i++
        }

        return result
    }


}
