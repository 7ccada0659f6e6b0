/*
 * Container fragment that hosts one audio player as a child in its fragmentContainer, chosen by an
 * AudioType passed in its arguments. newInstance stores the type as a Parcelable, and onCreateView
 * reads it back into engine and adds either the text-to-speech or the podcast player under its
 * tag. The owner then relays theme changes through onDarkModeChange, which finds the engine's
 * child fragments by tag and forwards the flag to those still added. popPlaylistFragment removes a
 * playlist or settings screen from the child back stack. Two optional lambdas set by the owner
 * reach the children through PlayerCallbacks, where onOpenArticle reuses the collapse callback.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import app.mvp.BaseFragment
import app.audio.podcast.AudioPlayerFragment as AudioPodcastPlayerFragment
import app.audio.podcast.PodcastPlaylistFragment as AudioPodcastPlaylistFragment
import app.tts.ui.AudioPlayerFragment as AudioTTSPlayerFragment
import app.tts.ui.MiniPlayerFragment as AudioTTSPlaylistFragment
import app.tts.ui.TtsSettingsFragment as AudioTTSSettingsFragment
import at.apa.pdfwlclient.R
import databinding.FragmentAudioSharedWrapperBinding
import timber.log.Timber
import ui.audio.AudioListFragment as AudioSharedPlaylistFragment
import ui.audio.PlayerCallbacks

/**
 * Holds audio player fragment (e.g. podcast player, tts player, etc.).
 */
class AudioSharedWrapperFragment : BaseFragment(), PlayerCallbacks {

    companion object {

        /**
         * Initialize this fragment with a bundled type param.
         *
         * @param audioType determines the instantiation of the respective fragment.
         * @return a new instance of fragment [AudioSharedWrapperFragment].
         */
        fun newInstance(audioType: AudioType): AudioSharedWrapperFragment {
            // Pass type to fragment
            val args = Bundle()
            // The key must match the one read back in onCreateView.
            args.putParcelable("BUNDLE_AUDIOTYPE", audioType)

            // Create and return fragment
            val fragment = AudioSharedWrapperFragment()
            // Arguments are saved with the fragment, so engine is restored from them when the
            // fragment is recreated.
            fragment.arguments = args

            return fragment
        }

        // The tags the bar (AudioMinifiedView) and the players' buttons (PlaybackClickListener) find
        // the wrapper's fragments by.
        const val TAG_PODCAST_PLAYER = "a"
        /**
         * Used both when the player is added in onCreateView and when onDarkModeChange looks it
         * up.
         */
        const val TAG_TTS_PLAYER = "c"
        const val TAG_TTS_SETTINGS = "f"
    }

    private lateinit var binding: FragmentAudioSharedWrapperBinding
    /**
     * Stays null when arguments or the key are missing; then no player is added and
     * onDarkModeChange does nothing.
     */
    var engine: AudioType? = null

    /**
     * Both callbacks may be null, and invoking an unset one does nothing. The bar that adds this
     * fragment sets them: the first collapses its sheet, the second expands it.
     */
    var onPlayerCollapsedCallback: (() -> Unit)? = null
    var onPlayerExpandedCallback: (() -> Unit)? = null

    // What the player fragments' buttons reach through their parent (PlaybackClickListener).
    override val onOpenArticle: (() -> Unit)? get() = onPlayerCollapsedCallback
    /**
     * Not assigned anywhere in this class, so it stays null until another class sets it.
     */
    override var onDismiss: (() -> Unit)? = null

    /**
     * Runs only the collapse callback, not the expand one.
     */
    fun invokePlayerCallback() {
        onPlayerCollapsedCallback?.invoke()
    }

    fun onDarkModeChange(darkMode: Boolean) {

        Timber.d("Audio -> onDarkModeChange AudioSharedWrapperFragment, darkMode=$darkMode")

        engine?.let {
            // Every value other than TTS takes the podcast branch.
            if (it == AudioType.TTS) {
                // Fragments found by tag but no longer added are skipped; the cast assumes that
                // only the expected player type uses this tag.
                childFragmentManager.findFragmentByTag(TAG_TTS_PLAYER)?.let { fragment ->
                    if (fragment.isAdded) {
                        (fragment as AudioTTSPlayerFragment).onDarkModeChange(darkMode)
                    }
                }
                // The playlist fragments are looked up by their own TAG constants instead of the
                // constants here.
                childFragmentManager.findFragmentByTag(AudioTTSPlaylistFragment.TAG)
                    ?.let { fragment ->
                        if (fragment.isAdded) {
                            (fragment as AudioTTSPlaylistFragment).onDarkModeChange(darkMode)
                        }
                    }
                childFragmentManager.findFragmentByTag(TAG_TTS_SETTINGS)
                    ?.let { fragment ->
                        if (fragment.isAdded) {
                            (fragment as AudioTTSSettingsFragment).applyDarkMode(darkMode)
                        }
                    }
            } else {
                childFragmentManager.findFragmentByTag(TAG_PODCAST_PLAYER)
                    ?.let { fragment ->
                        if (fragment.isAdded) {
                            (fragment as AudioPodcastPlayerFragment).onDarkModeChange(darkMode)
                        }
                    }
                childFragmentManager.findFragmentByTag(AudioPodcastPlaylistFragment.TAG)
                    ?.let { fragment ->
                        if (fragment.isAdded) {
                            (fragment as AudioPodcastPlaylistFragment).onDarkModeChange(darkMode)
                        }
                    }
            }
        }
    }

    fun popPlaylistFragment() {
        // Inspects only the fragment currently shown in the container.
        val fragment = childFragmentManager.findFragmentById(R.id.fragmentContainer)
        // Pops one entry only when a playlist or settings screen is on top; when the player is
        // shown, nothing happens.
        if (fragment is AudioSharedPlaylistFragment || fragment is AudioTTSSettingsFragment) {
            childFragmentManager.popBackStack()
        }
    }

    fun setPlayerCallback(callback: (() -> Unit)?) {
        // Also the value that onOpenArticle returns to the children.
        onPlayerCollapsedCallback = callback
    }

    fun setPlaylistCallback(callback: (() -> Unit)?) {
        onPlayerExpandedCallback = callback
    }

    /**
     * Collapse runs before expand; either one is skipped if unset.
     */
    fun invokeAllCallbacks() {
        onPlayerCollapsedCallback?.invoke()
        onPlayerExpandedCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAudioSharedWrapperBinding.inflate(inflater, container, false)

        // Get type
        arguments?.let {
            // BundleCompat gives the typed getParcelable across API levels.
            engine = BundleCompat.getParcelable(it, "BUNDLE_AUDIOTYPE", AudioType::class.java)
        }

        // Instantiate fragment
        engine?.let {
            childFragmentManager
                .beginTransaction()
                .apply {
                    // Lets the FragmentManager reorder and optimize the operations in this
                    // transaction.
                    setReorderingAllowed(true)
                    // Exhaustive over both enum values, so every engine adds exactly one player.
                    when (it) {
                        AudioType.TTS -> {
                            add(
                                R.id.fragmentContainer,
                                AudioTTSPlayerFragment::class.java,
                                null,
                                TAG_TTS_PLAYER
                            )
                        }
                        AudioType.Podcast -> {
                            add(
                                R.id.fragmentContainer,
                                AudioPodcastPlayerFragment::class.java,
                                null,
                                TAG_PODCAST_PLAYER
                            )
                        }
                    }
                }
                ?.commit()
        }

        // commit is asynchronous, so the child may not be attached yet when the view is returned.
        return binding.root
    }
}
