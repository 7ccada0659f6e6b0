/*
 * Binds the engine's voices to rows and applies a tapped voice. On each bind the stored voice name
 * is read from the preferences to place the marker. A tap pauses the engine, sets the voice,
 * stores its name and restarts playback through the controller. It then rebinds every row, so the
 * marker follows the stored name. Rows are inflated from tts_voice_item, and their views come from
 * ItemViewHolder.
 */
package app.tts.ui

import android.speech.tts.Voice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.audio.playback.TtsAudioController
import app.settings.PreferenceStore
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import timber.log.Timber

/**
 * The read-aloud settings' list of the engine's voices (TtsSettingsFragment,
 * AudioTTSAccessibilitySettingsActivity): a row per voice, the stored voice marked; a tap makes it
 * the engine's voice. (The TTS kind of the R8 merges app/ui/reader/SearchResultAdapter, kind 1,
 * and app/widget/config/ClickDispatcher, kind 3, which stay out.)
 */
class TtsVoiceAdapter(
    val ttsVoiceList: List<Voice>,
    val ttsActivity: FragmentActivity,
    val preferenceStore: PreferenceStore,
    val ttsController: TtsAudioController
) : RecyclerView.Adapter<ItemViewHolder>() {

    /**
     * position indexes ttsVoiceList directly; with three voices, positions 0 to 2 show as items 1
     * to 3.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val indicatorView: View = holder.indicatorView

        val btnPlay: View = holder.playButton
        // The first voice gets no play button. INVISIBLE keeps its space so the rows stay
        // aligned.
        btnPlay.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE

        val titleView: TextView = holder.titleView
        // Voice labels are 1-based: position 0 shows as item "1".
        titleView.text = titleView.resources.getString(R.string.lib_tts_settings_item_n, (position + 1).toString())

        // Read again on every bind. If the preference is unset, the default marks a voice only
        // when its name compares equal to it.
        val btnMarker = preferenceStore.prefs.getString("AUDIO_TTS_CURRENT_VOICE", "")
        // The indicator appears only on the voice whose name equals the stored
        // AUDIO_TTS_CURRENT_VOICE preference.
        indicatorView.visibility = if (btnMarker == ttsVoiceList[position].name) View.VISIBLE else View.INVISIBLE

        // Replaced on every bind, so a recycled row never keeps the listener it had for the voice
        // it showed before.
        holder.rootLayout.setOnClickListener { onVoiceClick(ttsVoiceList[position]) }

        // Colours are overridden only inside ArticleReaderActivity, with one colour set for dark
        // mode and another for light.
        if (ttsActivity is ArticleReaderActivity) {
            // The dark-mode flag is read at bind time, so a mode change shows only after the next
            // rebind.
            if (preferenceStore.isArticleReaderDarkMode()) {
                titleView.setTextColor(ttsActivity.getColor(R.color.search_result_adapter__title_view_text_color_2))
                btnPlay.setBackgroundColor(ttsActivity.getColor(R.color.search_result_adapter__btn_play_background_2))
                indicatorView.setBackgroundColor(ttsActivity.getColor(R.color.search_result_adapter__indicator_view_background_2))
            } else {
                titleView.setTextColor(ttsActivity.getColor(R.color.search_result_adapter__title_view_text_color_1))
                btnPlay.setBackgroundColor(ttsActivity.getColor(R.color.search_result_adapter__btn_play_background_1))
                indicatorView.setBackgroundColor(ttsActivity.getColor(R.color.search_result_adapter__indicator_view_background_1))
            }
        }
    }

    private fun onVoiceClick(voice: Voice) {
        Timber.d("Audio -> Voices: setVoice: $voice")
        // The engine is read from the controller at tap time. Without one, the preference is not
        // written either.
        val engine = ttsController.ttsEngine
        if (engine != null) {
            // Playback is paused before the voice changes and restarted afterwards, only when an
            // engine exists.
            engine.pauseTTS()
            engine.setVoice(voice)
            // The voice name is also stored so the choice is kept beyond this engine instance.
            preferenceStore.setAudioTtsCurrentVoice(voice.name)
            ttsController.restartPlayback()
        }
        // The list refreshes even without an engine, so the visible selection can change while
        // playback does not.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is passed
        // only so the layout's params are resolved.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.tts_voice_item, parent, false)
        return ItemViewHolder(itemView)
    }

    /**
     * One row per voice; an empty list shows no rows.
     */
    override fun getItemCount(): Int = ttsVoiceList.size
}
