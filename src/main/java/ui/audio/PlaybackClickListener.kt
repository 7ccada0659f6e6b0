/*
 * Turns a click into the player action picked by an integer code fixed at construction. Playback
 * codes call the host's abstract handlers. Settings and playlist codes add a fragment over
 * fragmentContainer in the host's parent fragment manager, on the back stack so that back removes
 * it. The article code and any unknown code reach the host's parent through PlayerCallbacks.
 */
package ui.audio

import android.view.View
import androidx.fragment.app.commit
import app.audio.podcast.PodcastPlaylistFragment
import app.tts.ui.MiniPlayerFragment
import app.tts.ui.TtsSettingsFragment
import at.apa.pdfwlclient.R
import app.audio.podcast.AudioPlayerFragment as PodcastAudioPlayerFragment
import app.tts.ui.AudioPlayerFragment as TtsAudioPlayerFragment

internal class PlaybackClickListener(
    private val host: AudioPlayerFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            ACTION_COLLAPSE -> host.onCollapseClick()
            ACTION_EXPAND -> host.onExpandClick()
            ACTION_BACKWARD -> host.onBackwardClick()
            ACTION_FORWARD -> host.onForwardClick()
            ACTION_SKIP_BACK -> host.skipBackward()
            ACTION_SKIP_FORWARD -> host.skipForward()
            ACTION_OPEN_SETTINGS -> {
                // add, rather than replace, keeps the player underneath. The four animations are
                // enter, exit, pop enter and pop exit, so popping slides the settings out the same
                // way. The settings fragment is added whatever the host type, under the tag f.
                host.parentFragmentManager.commit {
                    setReorderingAllowed(true)
                    setCustomAnimations(
                        R.anim.slide_in_bottom,
                        R.anim.slide_out_top,
                        R.anim.slide_in_bottom,
                        R.anim.slide_out_top
                    )
                    addToBackStack(null)
                    add(R.id.fragmentContainer, TtsSettingsFragment::class.java, null, "f")
                }
            }
            ACTION_OPEN_PLAYLIST -> {
                host.parentFragmentManager.commit {
                    setReorderingAllowed(true)
                    setCustomAnimations(
                        R.anim.slide_in_bottom_fast,
                        R.anim.slide_out_top_fast,
                        R.anim.slide_in_bottom_fast,
                        R.anim.slide_out_top_fast
                    )
                    addToBackStack(null)
                    // The playlist class follows the host's concrete type: PodcastPlaylistFragment
                    // for podcast players and MiniPlayerFragment for TTS players.
                    if (host is PodcastAudioPlayerFragment) {
                        add(R.id.fragmentContainer, PodcastPlaylistFragment::class.java, null, PodcastPlaylistFragment.TAG)
                    } else if (host is TtsAudioPlayerFragment) {
                        add(R.id.fragmentContainer, MiniPlayerFragment::class.java, null, MiniPlayerFragment.TAG)
                    }
                }
            }
            ACTION_OPEN_ARTICLE -> {
                // If the parent is not PlayerCallbacks, or the callback is null, this click does
                // nothing.
                val cb = host.parentFragment as? PlayerCallbacks
                cb?.onOpenArticle?.invoke()
            }
            else -> {
                // Any other code, including 9 from ivPrevious, opens the article and dismisses
                // through the parent callbacks when they exist. It then calls dismissPlayer on the
                // host, which runs even without a callback parent.
                val cb = host.parentFragment as? PlayerCallbacks
                cb?.onOpenArticle?.invoke()
                cb?.onDismiss?.invoke()
                host.dismissPlayer()
            }
        }
    }

    companion object {
        const val ACTION_COLLAPSE = 0
        const val ACTION_EXPAND = 1
        const val ACTION_BACKWARD = 2
        const val ACTION_FORWARD = 3
        const val ACTION_SKIP_BACK = 4
        const val ACTION_SKIP_FORWARD = 5
        const val ACTION_OPEN_SETTINGS = 6
        const val ACTION_OPEN_PLAYLIST = 7
        const val ACTION_OPEN_ARTICLE = 8
    }
}
