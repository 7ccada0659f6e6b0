/*
 * Holds the views of one playlist row as fields for the adapter, with the constraint layout as the
 * root.
 */
package app.audio.playlist

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * View binding of layout component_playlist_item, one playlist row (AudioListAdapter looks its
 * views up and builds it; R8 had merged it under another name).
 */
class PlaylistItemBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val backgroundView: View,
    @JvmField val articleReaderView: TextView,
    @JvmField val descriptionView: TextView,
    @JvmField val remainingTimeView: TextView,
    @JvmField val highlightView: View,
    @JvmField val titleView: TextView,
    @JvmField val durationView: TextView,
    @JvmField val pauseButton: ImageButton,
    @JvmField val playButton: ImageButton,
) : ViewBinding {
    /**
     * Returns the same object as the root field, widened to View, so generic ViewBinding code and
     * the adapter share one root.
     */
    override fun getRoot(): View = root
}
