/*
 * Holds one issue's timing splits, keyed by item id and MeasureType, as filled by Measure.
 */
package app.util

data class MeasureItem(
    var issueId: String,
    var splitList: MutableMap<Pair<String, MeasureType>, Split>
)
