/*
 * A typed span for an optional item, with start and end milliseconds.
 */
package app.util

data class Split(
            var splitType: MeasureType,
            var itemId: String?,
            var startSplitInMs: Long,
            var endSplitInMs: Long
     )
