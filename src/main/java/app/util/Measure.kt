/*
 * Records wall-clock timings of issue downloads in a process-wide map keyed by issue id. Each
 * entry holds splits keyed by item id and MeasureType. Calls must come in order: start for the
 * issue, then startSplit, then stopSplit. A call whose predecessor is missing only logs a warning
 * and changes nothing, and an open split keeps an end time of 0 until it is stopped.
 */
package app.util

import timber.log.Timber

object Measure {
    val measurements: MutableMap<String, MeasureItem> = mutableMapOf()

    /** Starts the overall measurement of one issue download; a repeated start begins it afresh. */
    fun start(issueId: String) {
        measurements[issueId] = MeasureItem(issueId, mutableMapOf())
    }

    fun startSplit(type: MeasureType, issueId: String, itemId: String) {
        if (measurements[issueId] == null) {
            Timber.w("Measure -> Measurement for $issueId has not been started")
            return
        }
        // Starting the same item and type again replaces the earlier split, dropping its times.
        measurements[issueId]?.splitList?.put(
            Pair(itemId, type), Split(type, itemId, System.currentTimeMillis(), 0).apply {
                splitType = type
                this.itemId = itemId
                startSplitInMs = System.currentTimeMillis()
                endSplitInMs = 0
            }
        )
    }

    fun stopSplit(type: MeasureType, issueId: String, itemId: String) {
        if (measurements[issueId]?.splitList?.get(Pair(itemId, type)) == null) {
            Timber.w("Measure -> No split for $itemId/$type has been added")
            return
        }
        // A second stop for the same split overwrites the end time with the later one.
        measurements[issueId]?.splitList?.get(Pair(itemId, type))?.endSplitInMs =
            System.currentTimeMillis()
    }

}
