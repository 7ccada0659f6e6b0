/*
 * Wraps an arbitrary object in a public mutable field. The factory fills it with an accessibility
 * collection info. The secondary constructor also hands the service names to Bc.p_2.V0.
 */
package app.accessibility

import android.view.accessibility.AccessibilityNodeInfo

/**
 * Holds a wrapped object, such as an accessibility collection info.
 */
class CollectionInfoWrapper(@JvmField var info: Any?) {

    constructor(info: Any?, encodedResult: String, serviceNames: List<*>) : this(info) {
        Bc.p_2.V0(serviceNames)
    }

    companion object {
        @JvmStatic
        fun create(rowCount: Int, columnCount: Int, selectionMode: Int, hierarchical: Boolean): CollectionInfoWrapper {
            // The platform factory takes hierarchical before selectionMode, so the arguments are
            // reordered from this method's parameter order.
            return CollectionInfoWrapper(
                AccessibilityNodeInfo.CollectionInfo.obtain(
                    rowCount,
                    columnCount,
                    hierarchical,
                    selectionMode
                )
            )
        }
    }
}
