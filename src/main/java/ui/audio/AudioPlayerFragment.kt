/*
 * Shared player UI for podcast and text-to-speech playback. It inflates the player layout, then
 * chooses button icons, labels and visible controls by the concrete subclass. Ten buttons route
 * through PlaybackClickListener, which calls back into the abstract handlers here. Metadata
 * arrives through bindMetadata or updateMetadata, which set the texts and load artwork into
 * ivArtwork with Coil's image loader. onCreate must run before onCreateView, because
 * setupPlaybackControls reads preferencesHelper to apply dark mode. binding exists only after
 * onCreateView.
 */
package ui.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.AudioPlayerFragmentBinding as DashboardBinding
import coil3.imageLoader
import coil3.request.ImageRequest as ImageRequestBuilder
import coil3.request.target
import timber.log.Timber
import app.mvp.BaseFragment
import app.settings.PreferenceStore
import app.util.DateHelper
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import androidx.media3.common.MediaMetadata
import app.audio.podcast.AudioPlayerFragment as PodcastAudioPlayerFragment
import app.tts.ui.AudioPlayerFragment as TtsAudioPlayerFragment

abstract class AudioPlayerFragment : BaseFragment() {
    lateinit var binding: DashboardBinding
    /**
     * Used here only to tag the dark-mode log line.
     */
    abstract val playerKey: String

    abstract fun onBackwardClick()

    abstract fun dismissPlayer()

    /**
     * Tints the controls and the player view's subtitle, error and shutter areas for the article
     * reader. Other activities return early and keep the layout colors. Next and previous get
     * different shades from the other icons.
     */
    fun onDarkModeChange(darkMode: Boolean) {
        Timber.d("Audio -> onDarkModeChange $playerKey, darkMode=$darkMode")
        if (requireActivity() !is ArticleReaderActivity) return

        if (darkMode) {
            binding.componentPlayer.setBackgroundColor(requireContext().getColor(R.color.grey_common_1c))
            binding.tvTitle.setTextColor(requireContext().getColor(R.color.grey_common_cc))
            binding.tvSubtitle.setTextColor(requireContext().getColor(R.color.grey_common_8c))
            binding.ivCollapse.setColorFilter(requireContext().getColor(R.color.grey_common_b3))
            binding.ivExpand.setColorFilter(requireContext().getColor(R.color.grey_common_b3))
            binding.ibBackward.setColorFilter(requireContext().getColor(R.color.grey_common_b3))
            binding.ibForward.setColorFilter(requireContext().getColor(R.color.grey_common_b3))
            binding.ivBackward.setColorFilter(requireContext().getColor(R.color.grey_common_b3))
            binding.ivForward.setColorFilter(requireContext().getColor(R.color.grey_common_b3))
            binding.ivNext.setColorFilter(requireContext().getColor(R.color.grey_common_b1))
            binding.ivPrevious.setColorFilter(requireContext().getColor(R.color.grey_common_b1))
            binding.ibPlaylist.setColorFilter(requireContext().getColor(R.color.grey_common_b3))
            binding.ibSettings.setColorFilter(requireContext().getColor(R.color.grey_common_b3))
            // Each findViewById result is asserted non-null. The player view's layout must
            // therefore contain exo_subtitles, components_exo_error_message and exo_error_message,
            // or this branch throws.
            binding.playerView.findViewById<TextView>(R.id.exo_subtitles)!!.setTextColor(requireContext().getColor(R.color.grey_common_cf))
            binding.playerView.findViewById<ConstraintLayout>(R.id.components_exo_error_message)!!.setBackgroundColor(requireContext().getColor(R.color.grey_common_1b))
            binding.playerView.setShutterBackgroundColor(requireContext().getColor(R.color.grey_common_1b))
            binding.playerView.findViewById<TextView>(R.id.exo_error_message)!!.setTextColor(requireContext().getColor(R.color.grey_common_cf))
        } else {
            binding.componentPlayer.setBackgroundColor(requireContext().getColor(R.color.grey_common_1d))
            binding.tvTitle.setTextColor(requireContext().getColor(R.color.grey_common_d3))
            binding.tvSubtitle.setTextColor(requireContext().getColor(R.color.grey_common_82))
            binding.ivCollapse.setColorFilter(requireContext().getColor(R.color.grey_common_b2))
            binding.ivExpand.setColorFilter(requireContext().getColor(R.color.grey_common_b2))
            binding.ibBackward.setColorFilter(requireContext().getColor(R.color.grey_common_b2))
            binding.ibForward.setColorFilter(requireContext().getColor(R.color.grey_common_b2))
            binding.ivBackward.setColorFilter(requireContext().getColor(R.color.grey_common_b2))
            binding.ivForward.setColorFilter(requireContext().getColor(R.color.grey_common_b2))
            binding.ivNext.setColorFilter(requireContext().getColor(R.color.grey_common_b4))
            binding.ivPrevious.setColorFilter(requireContext().getColor(R.color.grey_common_b4))
            binding.ibPlaylist.setColorFilter(requireContext().getColor(R.color.grey_common_b2))
            binding.ibSettings.setColorFilter(requireContext().getColor(R.color.grey_common_b2))
            binding.playerView.findViewById<TextView>(R.id.exo_subtitles)!!.setTextColor(requireContext().getColor(R.color.grey_common_ce))
            binding.playerView.findViewById<ConstraintLayout>(R.id.components_exo_error_message)!!.setBackgroundColor(requireContext().getColor(R.color.grey_common_1a))
            binding.playerView.setShutterBackgroundColor(requireContext().getColor(R.color.grey_common_1a))
            binding.playerView.findViewById<TextView>(R.id.exo_error_message)!!.setTextColor(requireContext().getColor(R.color.grey_common_ce))
        }
    }

    lateinit var dateUtil: DateHelper
    lateinit var preferencesHelper: PreferenceStore

    abstract fun skipForward()

    abstract fun skipBackward()

    abstract fun onCollapseClick()

    abstract fun onExpandClick()

    abstract fun onForwardClick()

    /**
     * The title, subtitle and artwork come from the item's metadata. A null title or subtitle
     * leaves that text empty, and the artwork URL is trimmed before loading.
     */
    fun bindMetadata(mediaMetadata: MediaMetadata) {
        // Title and subtitle are set before the artwork check, so they update even when there is
        // no artwork URI.
        binding.tvTitle.text = mediaMetadata.title
        binding.tvSubtitle.text = mediaMetadata.subtitle

        // A null artworkUri returns here, and ivArtwork keeps whatever image it last showed.
        val artworkUrl = mediaMetadata.artworkUri?.toString()?.trim() ?: return
        val imageView = binding.ivArtwork
        val imageLoader = imageView.context.imageLoader
        // The request names only a URL and a target. enqueue loads it asynchronously and sets the
        // image on ivArtwork when it is done.
        val requestBuilder = ImageRequestBuilder.Builder(imageView.context)
        requestBuilder.data(artworkUrl)
        requestBuilder.target(imageView)
        imageLoader.enqueue(requestBuilder.build())
    }

    /**
     * Has the same effect as bindMetadata but takes plain strings. A null imageUrl skips loading
     * and keeps the current artwork, and this URL is passed on without trimming.
     */
    fun updateMetadata(title: String, subtitle: String?, imageUrl: String?) {
        if (imageUrl != null) {
            val imageView = binding.ivArtwork
            val imageLoader = imageView.context.imageLoader
            val requestBuilder = ImageRequestBuilder.Builder(imageView.context)
            requestBuilder.data(imageUrl)
            requestBuilder.target(imageView)
            imageLoader.enqueue(requestBuilder.build())
        }
        binding.tvTitle.text = title
        binding.tvSubtitle.text = subtitle
    }

    /**
     * Exactly one of expand (pause) or collapse (play) is visible at any time. The other is GONE, so
     * it takes no layout space.
     */
    fun showPlayerView() {
        binding.ivExpand.visibility = View.VISIBLE
        binding.ivCollapse.visibility = View.GONE
    }

    /**
     * Mirror of showPlayerView. setupPlaybackControls calls it first, so every new view starts
     * with ivCollapse shown and ivExpand gone.
     */
    fun showArtwork() {
        binding.ivCollapse.visibility = View.VISIBLE
        binding.ivExpand.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewUtil = fragmentComponent.appComponent.viewHelperProvider.get()
        dateUtil = fragmentComponent.appComponent.dateHelperProvider.get()
        preferencesHelper = fragmentComponent.appComponent.preferenceStoreProvider.get()
        fragmentComponent.appComponent.deviceHelperProvider.get()
    }

    /**
     * Final, so every subclass gets the same setup. binding must be assigned before
     * setupPlaybackControls touches it.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DashboardBinding.inflate(inflater, container, false)
        setupPlaybackControls()
        return binding.root
    }

    /**
     * A subclass that is neither the podcast nor the TTS player keeps the layout's default icons,
     * descriptions and visibilities.
     */
    protected fun setupPlaybackControls() {
        showArtwork()
        val isPodcastPlayer = this is PodcastAudioPlayerFragment
        // Podcast players use the two outer buttons for queue previous and next, and TTS players
        // use them for rewind and fast forward. The content descriptions change with the icons, so
        // accessibility labels match.
        if (isPodcastPlayer) {
            binding.ibBackward.setImageResource(R.drawable.ic_queue_previous)
            binding.ibBackward.contentDescription = getString(R.string.button_previous)
            binding.ibForward.setImageResource(R.drawable.ic_queue_next)
            binding.ibForward.contentDescription = getString(R.string.button_next)
        } else if (this is TtsAudioPlayerFragment) {
            binding.ibBackward.setImageResource(R.drawable.ic_skip_back)
            binding.ibBackward.contentDescription = getString(R.string.art_reader_rewind)
            binding.ibForward.setImageResource(R.drawable.ic_skip_forward)
            binding.ibForward.contentDescription = getString(R.string.art_reader_fast_forward)
        }

        // Each integer is the code PlaybackClickListener switches on. Codes 0 to 7 call a handler
        // or open settings or the playlist, and 8 is ACTION_OPEN_ARTICLE. Code 9 has no constant,
        // so it reaches the listener's else branch.
        binding.ivCollapse.setOnClickListener(PlaybackClickListener(this, 0))
        binding.ivExpand.setOnClickListener(PlaybackClickListener(this, 1))
        binding.ibBackward.setOnClickListener(PlaybackClickListener(this, 2))
        binding.ibForward.setOnClickListener(PlaybackClickListener(this, 3))
        binding.ivBackward.setOnClickListener(PlaybackClickListener(this, 4))
        binding.ivForward.setOnClickListener(PlaybackClickListener(this, 5))
        binding.ibSettings.setOnClickListener(PlaybackClickListener(this, 6))
        binding.ibPlaylist.setOnClickListener(PlaybackClickListener(this, 7))
        binding.ivNext.setOnClickListener(PlaybackClickListener(this, 8))
        binding.ivPrevious.setOnClickListener(PlaybackClickListener(this, 9))

        // Podcast playback shows the media player view and hides the seek bar and settings. TTS
        // playback does the reverse.
        if (isPodcastPlayer) {
            binding.seekBar.visibility = View.GONE
            binding.playerView.visibility = View.VISIBLE
            binding.ibSettings.visibility = View.GONE
        } else if (this is TtsAudioPlayerFragment) {
            binding.seekBar.visibility = View.VISIBLE
            binding.playerView.visibility = View.GONE
            binding.ibSettings.visibility = View.VISIBLE
        }

        // Runs last, after the icons and visibilities above are set, and uses the stored reader
        // preference.
        onDarkModeChange(preferencesHelper.isArticleReaderDarkMode())
    }

}
