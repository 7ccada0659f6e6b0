/*
 * Hands the velocity offset and the state's scroll logic to ValueHolder.scrollBy.
 */
package app.core

import androidx.compose.ui.geometry.Offset

suspend fun FlingVelocitySuspend(
    gestureState: GestureState,
    internalVelocity: Offset,
) = ValueHolder.scrollBy(gestureState.scrollLogic, internalVelocity)
