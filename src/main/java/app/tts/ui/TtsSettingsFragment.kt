/*
 * Builds the speech settings panel on top of the shared TtsAudioController. onCreate takes the
 * controller and PreferenceStore from AppComponent. onCreateView inflates the layout, seeds the
 * speed slider and autoplay switch from stored preferences, lists the controller's playbackState
 * through TtsVoiceAdapter when one exists, and applies light or dark colours. User edits go
 * straight to the controller. Both the back gesture and the close button pop the fragment off the
 * parent back stack.
 */
package app.tts.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.playback.TtsAudioController
import androidx.activity.OnBackPressedCallback as BackPressedHolder
import androidx.activity.addCallback
import app.di.AppComponent
import app.lambda.TtsSettingsFragmentBinding as ActivityComponent
import timber.log.Timber
import app.mvp.BaseFragment
import app.tts.ui.TtsVoiceAdapter as SearchResultAdapter
import app.settings.PreferenceStore
import app.util.logDebug
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity

class TtsSettingsFragment : BaseFragment() {

    lateinit var binding: ActivityComponent

    /**
     * Stays null when the controller had no playbackState, so the safe call in applyDarkMode then
     * does nothing.
     */
    private var itemAdapter: SearchResultAdapter? = null

    private lateinit var ttsPlayer: TtsAudioController

    /**
     * Kept so onDestroyView can detach the back handler from the dispatcher.
     */
    private var backCallback: BackPressedHolder? = null

    lateinit var preferencesHelper: PreferenceStore

    /**
     * Recolours only when hosted by ArticleReaderActivity; in any other activity the layout keeps
     * its inflated colours. Must run after binding is assigned, since every branch writes to it.
     */
    fun applyDarkMode(editMode: Boolean) {
        Timber.d("Audio -> onDarkModeChange ${TtsSettingsFragment::class.java.simpleName}}, darkMode=$editMode")
        if (requireActivity() is ArticleReaderActivity) {
            if (editMode) {
                // editMode true selects the dark palette for the slider, background, texts, close
                // icon and list; false restores the light palette.
                binding.speedSlider.thumbTintList = ColorStateList.valueOf(requireContext().getColor(R.color.mainAccentDark))
                binding.speedSlider.tickActiveTintList = ColorStateList.valueOf(requireContext().getColor(R.color.white30))
                binding.speedSlider.tickInactiveTintList = ColorStateList.valueOf(requireContext().getColor(R.color.white50))
                binding.speedSlider.trackActiveTintList = ColorStateList.valueOf(requireContext().getColor(R.color.white70))
                binding.speedSlider.trackInactiveTintList = ColorStateList.valueOf(requireContext().getColor(R.color.sliderTrackInactiveDark))

                binding.backgroundLayout.setBackgroundColor(requireContext().getColor(R.color.backgroundReaderDark))
                binding.titleView.setTextColor(requireContext().getColor(R.color.white))
                binding.statusView.setTextColor(requireContext().getColor(R.color.white))
                binding.hintView.setTextColor(requireContext().getColor(R.color.spacer))
                binding.actionButton.setColorFilter(requireContext().getColor(R.color.dividerReaderDark))
                binding.recyclerView.setBackgroundColor(requireContext().getColor(R.color.searchbar))
            } else {
                binding.speedSlider.thumbTintList = ColorStateList.valueOf(requireContext().getColor(R.color.mainAccent))
                binding.speedSlider.tickActiveTintList = ColorStateList.valueOf(requireContext().getColor(R.color.black30))
                binding.speedSlider.tickInactiveTintList = ColorStateList.valueOf(requireContext().getColor(R.color.black50))
                binding.speedSlider.trackActiveTintList = ColorStateList.valueOf(requireContext().getColor(R.color.black70))
                binding.speedSlider.trackInactiveTintList = ColorStateList.valueOf(requireContext().getColor(R.color.sliderTrackInactive))

                binding.backgroundLayout.setBackgroundColor(requireContext().getColor(R.color.backgroundReaderWhite))
                binding.titleView.setTextColor(requireContext().getColor(R.color.black))
                binding.statusView.setTextColor(requireContext().getColor(R.color.black))
                binding.hintView.setTextColor(requireContext().getColor(R.color.placeholderTextColor))
                binding.actionButton.setColorFilter(requireContext().getColor(R.color.dividerReader))
                binding.recyclerView.setBackgroundColor(requireContext().getColor(R.color.backgroundColor))
            }
            // Rebinds every row so the list is redrawn after the colour change.
            itemAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = (fragmentComponent.appComponent as AppComponent)
        viewUtil = appComponent.viewHelperProvider.get()
        preferencesHelper = appComponent.preferenceStoreProvider.get()
        // resolved from the component but not kept by this fragment
        appComponent.deviceHelperProvider.get()
        // Assigned here because onCreateView reads it for playbackState and for the slider and
        // switch listeners.
        ttsPlayer = appComponent.ttsAudioControllerProvider.get()
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View {
        binding = ActivityComponent.bind(layoutInflater.inflate(R.layout.tts_settings_fragment, viewGroup, false))
        // The close button and the system back gesture both take the settings off the player's
        // back stack, so both paths behave the same.
        binding.actionButton.setOnClickListener { parentFragmentManager.popBackStack() }
        // Tied to viewLifecycleOwner, so the callback intercepts back only while this fragment's
        // view is alive.
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            parentFragmentManager.popBackStack()
        }
        // The value is set before the listener is attached, so seeding it from preferences does
        // not call updateCurrentSpeechRate.
        binding.speedSlider.value = preferencesHelper.audioTtsCurrentSpeechRate
        binding.speedSlider.addOnChangeListener { _, value, _ ->
            ttsPlayer.updateCurrentSpeechRate(value)
        }
        binding.autoplaySwitch.isChecked = preferencesHelper.audioTtsAutoplayNextItem
        // Same order as the slider: isChecked is set first, so the initial state does not toggle.
        // The listener ignores the new checked value and each flip asks the controller to toggle
        // its own flag.
        binding.autoplaySwitch.setOnCheckedChangeListener { _, _ ->
            ttsPlayer.toggleAutoplayNextItem()
        }
        val items = ttsPlayer.playbackState
        // Without a playbackState no adapter is created and the list stays empty.
        if (items != null) {
            itemAdapter = SearchResultAdapter(items, requireActivity(), preferencesHelper, ttsPlayer)
            binding.recyclerView.let {
                it.layoutManager = LinearLayoutManager(it.context)
                // setHasFixedSize tells RecyclerView that content changes do not alter its own
                // size, which lets it skip relayout.
                it.setHasFixedSize(true)
                it.adapter = itemAdapter
            }
        }
        // Called last, once binding and itemAdapter exist, with the stored reader dark-mode
        // preference.
        applyDarkMode(preferencesHelper.isArticleReaderDarkMode())
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the back handler along with the view.
        backCallback?.remove()
    }

    companion object {

        private const val DEFAULT_STATE = 0
    }
}
