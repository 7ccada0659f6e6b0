/*
 * A text-to-speech settings screen that takes its helpers from the app component, inflates a
 * podcast layout and reuses that layout's accessibility shelf. The speech-rate slider is seeded
 * from the stored preference and reports changes through SpeechRateChangeListener, while the speed
 * section around it stays hidden. The voice list is built from the TTS controller's playbackState
 * and is set up only when that value is non-null. The toolbar's home button closes the screen.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import app.tts.ui.TtsVoiceAdapter
import app.audio.playback.TtsAudioController
import app.binding.PodcastBinding
import app.di.AppComponent
import app.mvp.BaseActivity
import app.settings.PreferenceStore
import app.tts.ui.SpeechRateChangeListener
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.R

class AudioTTSAccessibilitySettingsActivity : BaseActivity() {

    lateinit var binding: PodcastBinding
    lateinit var preferencesHelper: PreferenceStore
    lateinit var adapter: TtsVoiceAdapter
    lateinit var ttsPlayer: TtsAudioController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activityComponent = activityComponent
        val appComponent = activityComponent.appComponent as AppComponent
        dateUtil = appComponent.dateHelperProvider.get()
        loginHelper = appComponent.aboLoginManagerProvider.get()
        authViewManager = appComponent.authFlowManagerProvider.get()
        viewUtil = appComponent.viewHelperProvider.get()
        preferencesHelper = appComponent.preferenceStoreProvider.get()
        val deviceHelper = appComponent.deviceHelperProvider.get()
        ttsPlayer = appComponent.ttsAudioControllerProvider.get()

        // binding
        binding = PodcastBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyStatusBarStyle(this, toolbar = binding.toolbarBinding.toolbar)

        setSupportActionBar(binding.toolbarBinding.toolbar)
        // supportActionBar is non-null here because setSupportActionBar ran just above; the !!
        // would throw otherwise.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = getString(R.string.settings_label_text_to_speech)
        // The action bar shows the screen's title, so the app bar's own title view stays out.
        binding.toolbarBinding.title.visibility = View.GONE
        binding.accessibilityShelf.speedSection.visibility = View.GONE

        // A missing preference yields -1.0f, which is assigned to the slider unchanged.
        binding.accessibilityShelf.speedSlider.value =
            preferencesHelper.prefs.getFloat("AUDIO_TTS_CURRENT_SPEECHRATE", -1.0f)
        binding.accessibilityShelf.speedSlider.addOnChangeListener(SpeechRateChangeListener(0, this))
        val items = ttsPlayer.playbackState

        // When playbackState is null, no adapter is attached, so the list shows nothing and the
        // adapter property stays uninitialised; reading it would then throw.
        if (items != null) {
            adapter = TtsVoiceAdapter(items, this, preferencesHelper, ttsPlayer)
            binding.accessibilityShelf.recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
                adapter = this@AudioTTSAccessibilitySettingsActivity.adapter
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled above arrives as android.R.id.home, and finishing returns to
            // the previous screen.
            android.R.id.home -> {
                finish()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }
}
