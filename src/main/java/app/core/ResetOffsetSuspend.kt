/*
 * Passes start and end as one Offset's x and y to ValueHolder.scrollBy.
 */
package app.core

import androidx.compose.ui.geometry.Offset

suspend fun ResetOffsetSuspend(
    info: GestureState,
    start: Float,
    end: Float,
) {
    ValueHolder.scrollBy(info.scrollLogic, Offset(start, end))
}
