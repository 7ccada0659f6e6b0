/*
 * Builds the text-to-speech settings screen from stored preferences and the injected TtsPlayer.
 * onCreateView fills the speed slider and the autoplay switch from PreferencesHelper. It sends
 * speed changes to the player when the thumb is released, writes autoplay toggles back to the
 * preferences, and lists voices only when the player supplies them. Both the back button and the
 * system back action pop the parent back stack. updateDarkMode recolours the views for the current
 * mode, but only inside ArticleReaderActivity. It needs binding, so it is valid only after
 * onCreateView, and it runs after the voice adapter is created so the list gets redrawn.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.slider.Slider
import databinding.FragmentAudioTtsSettingsBinding
import javax.inject.Inject
import timber.log.Timber
import player.VoiceAdapter
import preferences.PreferencesHelper
import util.DeviceHelper
import util.NumberUtils

/**
 * Displays the settings of the text-to-speech audio player.
 */
class AudioTTSSettingsFragment : BaseFragment() {
    @Inject lateinit var settingsStore: DeviceHelper

    @Inject lateinit var preferencesHelper: PreferencesHelper

    @Inject lateinit var ttsPlayer: TtsPlayer

    /**
     * Set only in onCreateView; reading it earlier, including through updateDarkMode, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentAudioTtsSettingsBinding

    /**
     * Kept so onDestroyView can remove the system back callback registered in onCreateView.
     */
    private var backCallback: OnBackPressedCallback? = null

    /**
     * Null when the player returned no voices; every use goes through a safe call.
     */
    private var adapter: VoiceAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before onCreateView, which reads preferencesHelper and ttsPlayer.
        component.inject(this)
        // This fragment adds no items to the options menu.
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAudioTtsSettingsBinding.inflate(inflater, container, false)
        binding.backButton.setOnClickListener(::onBackClicked)
        // Tied to the view lifecycle, so the callback goes away with the view. While it is enabled
        // it takes over the system back action and pops the parent back stack instead of letting
        // the activity's default handling run.
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            parentFragmentManager.popBackStack()
        }

        // Material's Slider rejects a value outside its valueFrom..valueTo range or off its step
        // size. The stored speed therefore has to fit the slider's bounds as declared in the
        // layout.
        binding.speedSlider.value = preferencesHelper.getTtsSpeed()
        binding.speedSlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {

            override fun onStartTrackingTouch(slider: Slider) {
            }

            // Speed is sent only when the thumb is released, so a drag makes one player call
            // rather than one per intermediate value. The value is first passed through
            // NumberUtils.round with 1 as its second argument.
            override fun onStopTrackingTouch(slider: Slider) {
                val value = NumberUtils.round(slider.value, 1)
                Timber.d("Audio -> seekbar onStopTrackingTouch=$value")
                ttsPlayer.setSpeed(value)
            }
        })

        // The checked state is set before the listener is attached, so loading the stored value
        // does not write it straight back.
        binding.autoplaySwitch.isChecked = preferencesHelper.getAutoplayNextItem()
        binding.autoplaySwitch.setOnCheckedChangeListener { button, isChecked ->
            onAutoplayToggled(button, isChecked)
        }

        // With null voices no adapter is created and the list stays empty.
        ttsPlayer.getVoices()?.let {
            adapter = VoiceAdapter(it, requireActivity(), preferencesHelper, ttsPlayer)
            with(binding.voiceList) {
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
                // Qualified because inside with(binding.voiceList) a bare adapter would name the
                // RecyclerView's own property.
                adapter = this@AudioTTSSettingsFragment.adapter
            }
        }

        // Runs after the voice adapter exists, so its notifyDataSetChanged call reaches the list.
        updateDarkMode(preferencesHelper.isDarkMode())

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the back callback at view teardown, so system back no longer pops this screen's
        // stack.
        backCallback?.remove()
    }

    private fun onBackClicked(view: View) {
        parentFragmentManager.popBackStack()
    }

    /**
     * Only the preference is written here; the player is not told directly.
     */
    private fun onAutoplayToggled(button: CompoundButton, isChecked: Boolean) {
        Timber.d("Audio -> switch autoplayNextItem=$isChecked")
        preferencesHelper.setAutoplayNextItem(isChecked)
    }

    fun updateDarkMode(darkMode: Boolean) {
        Timber.d("Audio -> onDarkModeChange $TAG}, darkMode=$darkMode")
        // Any other host activity keeps the colours from the layout.
        if (requireActivity() is ArticleReaderActivity) {

            // Both branches style the same views: slider tints, backgrounds, headers, title, back
            // button and voice list. A view added to one branch belongs in the other as well.
            if (darkMode) {
                binding.speedSlider.thumbTintList =
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_slider_thumb_darkmode)
                                .let { it1 -> ColorStateList.valueOf(it1) }
                binding.speedSlider.tickActiveTintList =
                        ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_settings_slider_tick_active_darkmode
                        ).let { ColorStateList.valueOf(it) }
                binding.speedSlider.tickInactiveTintList =
                        ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_settings_slider_tick_inactive_darkmode
                        ).let { ColorStateList.valueOf(it) }
                binding.speedSlider.trackActiveTintList =
                        ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_settings_slider_track_active_darkmode
                        ).let { ColorStateList.valueOf(it) }
                binding.speedSlider.trackInactiveTintList =
                        ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_settings_slider_track_inactive_darkmode
                        ).let { ColorStateList.valueOf(it) }

                binding.contentContainer.setBackgroundColor(
                        ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_background_darkmode
                        )
                )
                binding.speedHeader.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_header_darkmode)
                )
                binding.voiceHeader.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_header_darkmode)
                )
                binding.title.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_title_darkmode)
                )
                binding.backButton.setColorFilter(
                        ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_navigation_button_darkmode
                        )
                )

                binding.voiceList.setBackgroundColor(
                        ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_settings_background_darkmode
                        )
                )
            } else {
                binding.speedSlider.thumbTintList = ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_slider_thumb)
                        .let { ColorStateList.valueOf(it) }
                binding.speedSlider.tickActiveTintList = ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_settings_slider_tick_active
                        ).let { ColorStateList.valueOf(it) }
                binding.speedSlider.tickInactiveTintList = ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_settings_slider_tick_inactive
                        ).let { ColorStateList.valueOf(it) }
                binding.speedSlider.trackActiveTintList = ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_settings_slider_track_active
                        ).let { ColorStateList.valueOf(it) }
                binding.speedSlider.trackInactiveTintList = ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_settings_slider_track_inactive
                        ).let { ColorStateList.valueOf(it) }

                binding.contentContainer.setBackgroundColor(
                        ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_background
                        )
                )
                binding.speedHeader.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_header)
                )
                binding.voiceHeader.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_header)
                )
                binding.title.setTextColor(
                        ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_settings_title)
                )
                binding.backButton.setColorFilter(
                        ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_navigation_button
                        )
                )

                binding.voiceList.setBackgroundColor(
                        ContextCompat.getColor(
                                requireContext(),
                                R.color.audio_player_expanded_settings_background
                        )
                )
            }

            // Forces every voice row to rebind so the rows redraw after the mode change; skipped
            // when no adapter exists.
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        val TAG: String = AudioTTSSettingsFragment::class.java.simpleName
    }

}
