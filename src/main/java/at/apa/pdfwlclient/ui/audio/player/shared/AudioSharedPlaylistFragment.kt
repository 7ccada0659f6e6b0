/*
 * Abstract base screen that shows the playlist of the currently open audio item, with its title in
 * a headline and its entries in a vertical RecyclerView. onCreateView inflates the binding and
 * runs setupViews, which builds a PlaylistAdapter, attaches it, fills it from audioObject and
 * calls onPlaylistBound; only then does it call initPlayerUi. Subclasses supply audioObject and
 * these hooks, plus releaseResources, which runs when the view is destroyed. Both the on-screen
 * back button and the system back press pop the parent fragment manager's back stack.
 * onDarkModeChange recolors the views only when the host is an ArticleReaderActivity, and it first
 * runs from onViewCreated with the stored preference.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import adapter.PlaylistAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.whitelabel.R
import databinding.FragmentAudioSharedPlaylistBinding
import javax.inject.Inject
import timber.log.Timber
import preferences.PreferencesHelper
import util.DateUtil
import util.DeviceHelper

abstract class AudioSharedPlaylistFragment : BaseFragment() {

    companion object {
        /**
         * Used only in the dark-mode log line.
         */
        private val TAG: String = AudioSharedPlaylistFragment::class.java.simpleName
    }

    /**
     * Filled by component.inject in onCreate, so these helpers are ready before onCreateView
     * builds the adapter with them.
     */
    @Inject
    lateinit var preferencesHelper: PreferencesHelper

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var deviceHelper: DeviceHelper

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentAudioSharedPlaylistBinding
    /**
     * Kept so onDestroyView can remove the callback explicitly.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    /**
     * True only for the podcast subclass; passed to the adapter as its isPodcast flag.
     */
    private val isPodcast: Boolean
        get() = this is AudioPodcastPlaylistFragment

    /**
     * Stays null until setupViews runs; other classes can read it but only this class assigns it.
     */
    var playlistAdapter: PlaylistAdapter? = null
        private set

    /**
     * Data item of currently opened audio player.
     */
    abstract val audioObject: AudioPlayerObject?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any injected field is read.
        component.inject(this)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAudioSharedPlaylistBinding.inflate(inflater, container, false)

        // setupViews runs first, so initPlayerUi sees a filled adapter and onPlaylistBound has
        // already been called.
        setupViews()
        initPlayerUi()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The subclass hook runs before the back callback is unregistered.
        releaseResources()
        backPressedCallback?.remove()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val backButton = view.findViewById<ImageButton>(R.id.backButton)
        backButton.setOnClickListener { view -> onBackButtonClick(view) }

        // Registering with viewLifecycleOwner also ties the callback to the view's lifecycle, so
        // it stops receiving back presses once the view is gone.
        backPressedCallback =
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                onBackPressed = handleBackPress()
            )

        // Applies the saved theme once at view creation; later switches arrive through calls to
        // onDarkModeChange.
        onDarkModeChange(preferencesHelper.isDarkMode())
    }

    /**
     * Start action when back button is clicked and this screen is closed.
     * Finishes current screen.
     *
     * @param view back button from UI.
     */
    private fun onBackButtonClick(view: View) {
        // Pops the top entry of the parent manager, the same effect as the system back press
        // handled below.
        parentFragmentManager.popBackStack()
    }

    /**
     * Handle phone back button.
     */
    private fun handleBackPress(): OnBackPressedCallback.() -> Unit = {
        parentFragmentManager.popBackStack()
    }

    /**
     * Builds the adapter before setupRecyclerView attaches it, then fills it.
     */
    private fun setupViews() {
        // Set playlist title
        binding.headline.text = audioObject?.title

        // Setup playlist item recycler View
        playlistAdapter =
            PlaylistAdapter(
                isPodcast = isPodcast,
                activity = requireActivity(),
                dateUtil = dateUtil,
                deviceHelper = deviceHelper
            )

        setupRecyclerView()

        // Add playlist items
        playlistAdapter?.let {
            // A null audioObject or a null item list falls back to an empty list, so the adapter
            // always receives a list.
            it.setItems(audioObject?.playListItems ?: emptyList(), binding.recyclerView)
        }

        // Called only after the items have been handed to the adapter.
        onPlaylistBound()
    }

    private fun setupRecyclerView() {
        // Prepare recycler View
        binding.recyclerView.isNestedScrollingEnabled = true
        // A default LinearLayoutManager lays out the rows vertically.
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)
        binding.recyclerView.adapter = playlistAdapter
    }

    fun onDarkModeChange(darkMode: Boolean) {

        Timber.d("Audio -> onDarkModeChange $TAG}, darkMode=$darkMode")

        // In any other host activity the colors from the layout are left unchanged.
        if (requireActivity() is ArticleReaderActivity) {
            with(binding) {
                if (darkMode) {
                    layout.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_background_darkmode
                        )
                    )
                    headline.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_playlist_title_darkmode
                        )
                    )
                    backButton.setColorFilter(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_navigation_button_darkmode
                        )
                    )
                    recyclerView.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_playlist_background_darkmode
                        )
                    )
                } else {
                    layout.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_background
                        )
                    )
                    headline.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_playlist_title
                        )
                    )
                    backButton.setColorFilter(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_navigation_button
                        )
                    )
                    recyclerView.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_playlist_background
                        )
                    )
                }
            }
            // Rebinds every row after the recolor.
            playlistAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Called last in onCreateView, after the playlist is bound.
     */
    abstract fun initPlayerUi()
    /**
     * Called from onDestroyView after super.onDestroyView.
     */
    abstract fun releaseResources()
    /**
     * Called at the end of setupViews, once the items are set.
     */
    abstract fun onPlaylistBound()
}
