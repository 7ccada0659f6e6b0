/*
 * Lets a screen build its player view. It passes four callbacks that the view calls as the player
 * collapses, expands, appears and stops.
 */
package base

import android.content.Context
import android.view.View

/**
 * A screen that can show the audio player under its content (NewsTilesKt.PlayerHost): the view it
 * inflates reports the player's collapse, expansion, appearance and stop (app/mvp BaseActivity).
 */
interface ActivityBase {
    fun inflatePlayerView(
        context: Context,
        onPlayerCollapsed: () -> Unit,
        onPlayerExpanded: () -> Unit,
        onPlayerViewInflated: () -> Unit,
        onPlayerStopped: () -> Unit,
    ): View
}
