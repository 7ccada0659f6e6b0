/*
 * Builds the audio player screen shared by a podcast player and a TTS player subclass.
 * onCreateView inflates the layout and wires each button either to an abstract playback method
 * that the subclass implements, or to the parent AudioSharedWrapperFragment, or to a fragment
 * transaction that opens the settings or playlist screen. Which views, icons and playlist are used
 * is chosen by checking whether the instance is an AudioPodcastPlayerFragment or an
 * AudioTTSPlayerFragment. Subclasses push state in through updateMetadata or showTitleAndArtwork
 * and through showPlayButton or showPauseButton. All of these, and applyDarkMode, read the
 * binding, so they must only run after onCreateView has set it.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.commit
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSSettingsFragment
import at.apa.pdfwlclient.whitelabel.R
import com.bumptech.glide.Glide
import databinding.AudioPlayerBinding
import javax.inject.Inject
import timber.log.Timber
import preferences.PreferencesHelper
import utils.DateUtil
import utils.DeviceHelper
import utils.NetworkUtils

@OptIn(UnstableApi::class)
abstract class AudioSharedPlayerFragment : BaseFragment() {

    /**
     * These fields are filled by component.inject in onCreate. onCreateView reads
     * preferencesHelper, which works because the fragment lifecycle runs onCreate first.
     */
    @Inject lateinit var readerSettings: DeviceHelper
    @Inject lateinit var dateUtil: DateUtil
    @Inject lateinit var preferencesHelper: PreferencesHelper

    /**
     * This is set in onCreateView. Any earlier access to it, for example calling updateMetadata
     * before the view exists, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: AudioPlayerBinding

    /**
     * In this class it is read only by the debug log in applyDarkMode.
     */
    abstract val sourceName: String

    /**
     * Apart from minimize and close, each of these is reached from a click listener in
     * onCreateView. hidePlayer also runs after the stop click.
     */
    abstract fun minimize()
    abstract fun close()
    abstract fun togglePlayback()
    abstract fun rewind()
    abstract fun fastForward()
    abstract fun changeSpeed()
    abstract fun hidePlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before onCreateView, which uses preferencesHelper to pick the color
        // scheme.
        component.inject(this)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager attaches the returned root to the
        // container itself.
        binding = AudioPlayerBinding.inflate(inflater, container, false)
        // The player starts out showing the pause button, that is, in the playing state, until a
        // subclass calls showPlayButton.
        showPauseButton()

        updateSkipIcons()

        // Play and pause both call togglePlayback. Only one of the two is visible at a time, so
        // that visibility is what tells the user the current state. forwardButton and
        // fastForwardButton both call fastForward.
        binding.pauseButton.setOnClickListener { togglePlayback() }
        binding.playButton.setOnClickListener { togglePlayback() }
        binding.forwardButton.setOnClickListener { fastForward() }
        binding.rewindButton.setOnClickListener { rewind() }
        binding.fastForwardButton.setOnClickListener { fastForward() }
        binding.speedButton.setOnClickListener { changeSpeed() }
        binding.settingsButton.setOnClickListener { openTtsSettings() }
        binding.playlistButton.setOnClickListener { openPlaylist() }
        binding.previousArticleButton.setOnClickListener { onPreviousArticleClick() }
        binding.stopButton.setOnClickListener { onStopClick() }

        // Podcast players show the media3 playerView and hide the TTS layout and settings button,
        // and TTS players do the reverse. A subclass of neither type keeps the visibility set in
        // the layout.
        if (this is AudioPodcastPlayerFragment) {
            binding.ttsLayout.visibility = View.GONE
            binding.playerView.visibility = View.VISIBLE
            binding.settingsButton.visibility = View.GONE
        } else if (this is AudioTTSPlayerFragment) {
            binding.ttsLayout.visibility = View.VISIBLE
            binding.playerView.visibility = View.GONE
            binding.settingsButton.visibility = View.VISIBLE
        }

        // This applies the stored preference once at creation. Later changes need another call to
        // applyDarkMode.
        applyDarkMode(preferencesHelper.isDarkModeEnabled())

        return binding.root
    }

    /**
     * This sets the icon and content description of both skip buttons for the two known
     * subclasses. Any other subclass keeps the layout's defaults.
     */
    private fun updateSkipIcons() {
        if (this is AudioPodcastPlayerFragment) {
            binding.forwardButton.apply {
                setImageResource(R.drawable.ic_audio_forward_10)
                contentDescription = getString(R.string.audio_notification_forward_ten)
            }
            binding.rewindButton.apply {
                setImageResource(R.drawable.ic_audio_replay_10)
                contentDescription = getString(R.string.audio_notification_replay_ten)
            }
        } else if (this is AudioTTSPlayerFragment) {
            binding.forwardButton.apply {
                setImageResource(R.drawable.ic_baseline_fast_forward_24)
                contentDescription = getString(R.string.audio_contentdescription_skip_50_chars)
            }
            binding.rewindButton.apply {
                setImageResource(R.drawable.ic_baseline_fast_rewind_24)
                contentDescription = getString(R.string.audio_contentdescription_50_chars_backwards)
            }
        }
    }

    /**
     * Unlike showTitleAndArtwork, this accepts null title and description and trims the artwork
     * URI string before handing it to Glide.
     */
    fun updateMetadata(mediaMetadata: MediaMetadata) {
        // title and description may be null. A missing value is shown as empty text.
        binding.titleTextView.text = mediaMetadata.title?.toString() ?: ""
        binding.subtitleTextView.text = mediaMetadata.description?.toString() ?: ""

        // Offline, or without an artwork URI, no artwork is requested and the image view keeps
        // whatever it showed before.
        if (NetworkUtils.isNetworkAvailable(requireContext()) && mediaMetadata.artworkUri != null) {
            // The trim drops leading and trailing spaces and control characters, since all of
            // them are <= ' '.
            Glide.with(requireContext())
                .load(mediaMetadata.artworkUri.toString().trim { it <= ' ' })
                .into(binding.artworkImageView)
        }
    }

    /**
     * The artwork is requested before the texts are set. When offline, or when imageUrl is null,
     * the image view keeps its previous artwork while the texts still change. The URL is passed to
     * Glide untrimmed.
     */
    fun showTitleAndArtwork(title: String, subtitle: String, imageUrl: String?) {
        if (NetworkUtils.isNetworkAvailable(requireContext()) && imageUrl != null) {
            Glide.with(requireContext())
                .load(imageUrl)
                .into(binding.artworkImageView)
        }
        binding.titleTextView.text = title
        binding.subtitleTextView.text = subtitle
    }

    /**
     * This and showPauseButton always leave exactly one of the two buttons visible and the other
     * GONE.
     */
    fun showPlayButton() {
        binding.playButton.visibility = View.VISIBLE
        binding.pauseButton.visibility = View.GONE
    }

    fun showPauseButton() {
        binding.pauseButton.visibility = View.VISIBLE
        binding.playButton.visibility = View.GONE
    }

    /**
     * The previous-article action lives in the wrapper fragment. If the parent is not an
     * AudioSharedWrapperFragment, the click does nothing.
     */
    private fun onPreviousArticleClick() {
        val parent = parentFragment
        if (parent is AudioSharedWrapperFragment) {
            parent.showPreviousArticle()
        }
    }

    /**
     * stopAudio runs only when the parent is the wrapper, but hidePlayer runs in every case. A
     * player without that parent is therefore hidden without the wrapper stopping anything.
     */
    private fun onStopClick() {
        val parent = parentFragment
        if (parent is AudioSharedWrapperFragment) {
            parent.stopAudio()
        }
        hidePlayer()
    }

    /**
     * The settings fragment is added on top of R.id.fragmentContainer in the parent's fragment
     * manager rather than replacing it, so the player stays underneath. The same slide-right pair
     * serves as enter, exit, pop-enter and pop-exit animation.
     */
    private fun openTtsSettings() {
        parentFragmentManager.commit {
            setReorderingAllowed(true)
            val enterAnim = R.anim.slide_in_right
            val exitAnim = R.anim.slide_out_right
            setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
            // With a back stack entry, Back removes the added fragment and plays the pop
            // animations instead of leaving the screen.
            addToBackStack(null)
            add(R.id.fragmentContainer, AudioTTSSettingsFragment::class.java, null, AudioTTSSettingsFragment.getTAG())
        }
    }

    /**
     * This works like openTtsSettings but slides from the left and adds the playlist fragment that
     * matches the concrete player type.
     */
    private fun openPlaylist() {
        parentFragmentManager.commit {
            setReorderingAllowed(true)
            val enterAnim = R.anim.slide_in_left
            val exitAnim = R.anim.slide_out_left
            setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim)
            addToBackStack(null)

            // The labeled this is needed here because, inside the commit lambda, plain this is the
            // FragmentTransaction.
            if (this@AudioSharedPlayerFragment is AudioPodcastPlayerFragment) {
                add(R.id.fragmentContainer, AudioPodcastPlaylistFragment::class.java, null, AudioPodcastPlaylistFragment.getTAG())
            } else if (this@AudioSharedPlayerFragment is AudioTTSPlayerFragment) {
                add(R.id.fragmentContainer, AudioTTSPlaylistFragment::class.java, null, AudioTTSPlaylistFragment.getTAG())
            }
        }
    }

    /**
     * Applies the light or dark colors to the player views.
     * Only takes effect when hosted by [ArticleReaderActivity].
     */
    fun applyDarkMode(darkMode: Boolean) {
        Timber.d("Audio -> onDarkModeChange $sourceName, darkMode=$darkMode")

        // requireActivity throws if the fragment is not attached. Outside ArticleReaderActivity,
        // no view is recolored and the layout's own colors remain.
        if (requireActivity() is ArticleReaderActivity) {
            // Both branches set the same set of views, so switching mode overwrites every color
            // from the previous call and nothing is left over.
            if (darkMode) {
                binding.backgroundLayout.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_collapsed_background_darkmode)
                )

                binding.titleTextView.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_title_darkmode)
                )

                binding.subtitleTextView.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_subtitle_darkmode)
                )

                binding.pauseButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )

                binding.playButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )

                binding.forwardButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )

                binding.rewindButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )

                binding.fastForwardButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )

                binding.speedButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )

                // The previous-article and stop buttons use a navigation color that is separate
                // from the playback buttons.
                binding.previousArticleButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_navigation_button_darkmode)
                )

                binding.stopButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_navigation_button_darkmode)
                )

                binding.playlistButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )

                binding.settingsButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )

                // Inside run, findViewById and setShutterBackgroundColor act on playerView itself.
                // countdownTextView and playerControlView are looked up inside it, and
                // exo_position is media3's position text. This runs even for TTS players, where
                // playerView is GONE.
                binding.playerView.run {
                    findViewById<TextView>(R.id.countdownTextView).setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_timeline_counter_darkmode)
                    )
                    findViewById<ConstraintLayout>(R.id.playerControlView).setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_background_darkmode)
                    )

                    setShutterBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_background_darkmode)
                    )

                    findViewById<TextView>(androidx.media3.ui.R.id.exo_position).setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_timeline_counter_darkmode)
                    )
                }
            } else {
                binding.backgroundLayout.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_collapsed_background)
                )

                binding.titleTextView.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_title)
                )

                binding.subtitleTextView.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_subtitle)
                )

                binding.pauseButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )

                binding.playButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )

                binding.forwardButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )

                binding.rewindButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )

                binding.fastForwardButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )

                binding.speedButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )

                binding.previousArticleButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_navigation_button)
                )

                binding.stopButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_navigation_button)
                )

                binding.playlistButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )

                binding.settingsButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )

                // The light branch mirrors the dark branch view for view, using the color
                // resources without the darkmode suffix.
                binding.playerView.run {
                    findViewById<TextView>(R.id.countdownTextView).setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_timeline_counter)
                    )
                    findViewById<ConstraintLayout>(R.id.playerControlView).setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_background)
                    )

                    setShutterBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_background)
                    )

                    findViewById<TextView>(androidx.media3.ui.R.id.exo_position).setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_timeline_counter)
                    )
                }
            }
        }
    }

    companion object {
        /**
         * This always holds the simple name of this base class, not that of the concrete subclass.
         */
        private val TAG: String = AudioSharedPlayerFragment::class.java.simpleName
    }
}
