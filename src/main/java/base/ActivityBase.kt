package base

import android.content.Context
import android.view.View

/**
 * A screen that can show the audio player under its content (NewsTilesKt.PlayerHost): the view it
 * inflates reports the player's collapse, expansion, appearance and stop. No screen in the build
 * has the player yet (the audio bars are out), so the host places an empty view.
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
