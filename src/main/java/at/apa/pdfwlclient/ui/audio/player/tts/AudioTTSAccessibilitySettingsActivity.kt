package at.apa.pdfwlclient.ui.audio.player.tts

import app.adapter.SearchResultAdapter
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

/**
 * Settings screen for text-to-speech that shows the speech rate slider and the current TTS
 * playlist.
 */
class AudioTTSAccessibilitySettingsActivity : BaseActivity() {

    lateinit var binding: PodcastBinding
    lateinit var preferencesHelper: PreferenceStore
    lateinit var adapter: SearchResultAdapter
    lateinit var ttsPlayer: TtsAudioController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activityComponent = activityComponent
        val appComponent = activityComponent.appComponent as AppComponent
        // These inherited BaseActivity fields are assigned before setContentView, so the helpers
        // exist by the time the layout and toolbar are set up.
        dateUtil = appComponent.dateHelper.get()
        loginHelper = appComponent.aboLoginManager.get()
        authViewManager = appComponent.authFlowManager.get()
        viewUtil = appComponent.viewHelper.get()
        preferencesHelper = appComponent.preferenceStore.get()
        val deviceHelper = appComponent.deviceHelper.get()
        ttsPlayer = appComponent.ttsAudioController.get()

        // binding
        binding = PodcastBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyStatusBarStyle(toolbar = binding.toolbarBinding.toolbar)

        setSupportActionBar(binding.toolbarBinding.toolbar)
        supportActionBar!!.n(true)
        supportActionBar!!.v(getString(R.string.settings_label_text_to_speech))
        // The speed section is hidden, but the slider below is still set up and still gets its
        // change listener.
        binding.accessibilityShelf.speedSection.visibility = View.GONE

        // The stored rate is read without validation; -1.0f is used when nothing has been saved
        // yet.
        binding.accessibilityShelf.speedSlider.value =
            preferencesHelper.sharedPreferences.getFloat("AUDIO_TTS_CURRENT_SPEECHRATE", -1.0f)
        binding.accessibilityShelf.speedSlider.n.add(SpeechRateChangeListener(0, this))
        val items = ttsPlayer.currentPlaylist

        // With no current playlist, the list is left without an adapter and the lateinit adapter
        // is never assigned.
        if (items != null) {
            adapter = SearchResultAdapter(items, this, preferencesHelper, ttsPlayer)
            binding.accessibilityShelf.recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
                adapter = this@AudioTTSAccessibilitySettingsActivity.adapter
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }
}
