package at.apa.pdfwlclient.ui.audio.player.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSSettingsFragment
import at.apa.pdfwlclient.whitelabel.R
import databinding.FragmentAudioSharedWrapperBinding
import timber.log.Timber

/**
 * Holds audio player fragment (e.g. podcast player, tts player, etc.).
 */
class AudioSharedWrapperFragment : BaseFragment() {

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
            // This key must match the one read in onCreateView, or audioType stays null and no
            // player is added.
            args.putParcelable("BUNDLE_AUDIOTYPE", audioType)

            // Create and return fragment
            val fragment = AudioSharedWrapperFragment()
            fragment.arguments = args

            return fragment
        }
    }

    private lateinit var binding: FragmentAudioSharedWrapperBinding
    private var audioType: AudioType? = null

    /**
     * Both callbacks may be null, and invoking an unset one does nothing.
     */
    private var playerCallback: (() -> Unit)? = null
    private var playlistCallback: (() -> Unit)? = null

    fun invokePlayerCallback() {
        playerCallback?.invoke()
    }

    fun onDarkModeChange(darkMode: Boolean) {

        Timber.d("Audio -> onDarkModeChange AudioSharedWrapperFragment, darkMode=$darkMode")

        // With no type in the arguments, dark-mode changes are ignored.
        audioType?.let {
            if (it == AudioType.TTS) {
                // Children are found by tag and updated only while added. The cast relies on each
                // tag belonging only to that fragment class.
                childFragmentManager.findFragmentByTag(AudioTTSPlayerFragment.getFragmentTag())?.let { fragment ->
                    if (fragment.isAdded) {
                        (fragment as AudioTTSPlayerFragment).applyDarkMode(darkMode)
                    }
                }
                childFragmentManager.findFragmentByTag(AudioTTSPlaylistFragment.getFragmentTag())
                    ?.let { fragment ->
                        if (fragment.isAdded) {
                            (fragment as AudioTTSPlaylistFragment).onDarkModeChange(darkMode)
                        }
                    }
                childFragmentManager.findFragmentByTag(AudioTTSSettingsFragment.getFragmentTag())
                    ?.let { fragment ->
                        if (fragment.isAdded) {
                            (fragment as AudioTTSSettingsFragment).updateDarkMode(darkMode)
                        }
                    }
            } else {
                // Every non-TTS type is treated as podcast.
                childFragmentManager.findFragmentByTag(AudioPodcastPlayerFragment.getFragmentTag())
                    ?.let { fragment ->
                        if (fragment.isAdded) {
                            (fragment as AudioPodcastPlayerFragment).applyDarkMode(darkMode)
                        }
                    }
                childFragmentManager.findFragmentByTag(AudioPodcastPlaylistFragment.getFragmentTag())
                    ?.let { fragment ->
                        if (fragment.isAdded) {
                            (fragment as AudioPodcastPlaylistFragment).onDarkModeChange(darkMode)
                        }
                    }
            }
        }
    }

    /**
     * Pops only when a playlist or TTS settings screen is on top, so the player underneath stays.
     */
    fun popPlaylistFragment() {
        val fragment = childFragmentManager.findFragmentById(R.id.fragmentContainer)
        if (fragment is AudioSharedPlaylistFragment || fragment is AudioTTSSettingsFragment) {
            childFragmentManager.popBackStack()
        }
    }

    fun setPlayerCallback(callback: (() -> Unit)?) {
        playerCallback = callback
    }

    fun setPlaylistCallback(callback: (() -> Unit)?) {
        playlistCallback = callback
    }

    /**
     * The player callback runs before the playlist callback.
     */
    fun invokeAllCallbacks() {
        playerCallback?.invoke()
        playlistCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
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
            // Read back with the same key used in newInstance.
            audioType = BundleCompat.getParcelable(it, "BUNDLE_AUDIOTYPE", AudioType::class.java)
        }

        // Instantiate fragment
        audioType?.let {
            childFragmentManager
                .beginTransaction()
                .apply {
                    // Lets the fragment manager reorder and merge operations within this
                    // transaction.
                    setReorderingAllowed(true)
                    when (it) {
                        AudioType.TTS -> {
                            // The player is added without addToBackStack, so popPlaylistFragment's
                            // popBackStack never removes it.
                            add(
                                R.id.fragmentContainer,
                                AudioTTSPlayerFragment::class.java,
                                null,
                                AudioTTSPlayerFragment.getFragmentTag()
                            )
                        }
                        AudioType.Podcast -> {
                            add(
                                R.id.fragmentContainer,
                                AudioPodcastPlayerFragment::class.java,
                                null,
                                AudioPodcastPlayerFragment.getFragmentTag()
                            )
                        }
                    }
                }
                ?.commit()
        }

        return binding.root
    }
}
