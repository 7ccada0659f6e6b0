/*
 * Declares the two optional actions a player fragment's buttons invoke; either may be null.
 */
package ui.audio

/**
 * What a player fragment's buttons reach in the fragment that holds it (AudioSharedWrapperFragment,
 * see PlaybackClickListener): the two actions the bar around it hands the holder.
 */
interface PlayerCallbacks {
    val onOpenArticle: (() -> Unit)?
    val onDismiss: (() -> Unit)?
}
