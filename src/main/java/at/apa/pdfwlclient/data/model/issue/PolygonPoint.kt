package at.apa.pdfwlclient.data.model.issue

/**
 * A single vertex of a polygon.
 *
 * @property x Horizontal coordinate.
 * @property y Vertical coordinate.
 */
data class PolygonPoint(val x: Float, val y: Float)
