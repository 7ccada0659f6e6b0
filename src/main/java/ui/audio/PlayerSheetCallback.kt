/*
 * Reacts to a bottom sheet's drag and settled states for an audio mini player, cross-fading the
 * compact bar and the expanded player area as the sheet moves. The owning view arrives as a
 * KeyEvent.Callback with a type code, and each handler acts only for AUDIO_MINIFIED, where it
 * casts the view back to AudioMinifiedView and writes its binding, navigation view, collapse
 * button, back callback and listener fields. Expanding registers a back handler that collapses the
 * sheet; collapsing removes it, runs the collapse and optional stop listeners and pops a list or
 * settings screen off the wrapper fragment.
 */
package ui.audio

import android.view.KeyEvent
import android.view.View
import androidx.activity.addCallback
import at.apa.pdfwlclient.R
import app.mvp.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedWrapperFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import timber.log.Timber
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import app.tts.ui.TtsSettingsFragment

/**
 * callbackType decides which type callbackData is cast to: AUDIO_MINIFIED with an
 * AudioMinifiedView. (R8 merged the PDF reader's navigation sheet and the slide-up action sheet in
 * as further kinds; they moved to pdfreader/PdfNavigationSheetCallback.)
 */
class PlayerSheetCallback(private val callbackData: KeyEvent.Callback, private val callbackType: Int) : BottomSheetCallback() {
    /**
     * slideOffset goes from 0 when collapsed to 1 when expanded, and the bar fades three times
     * faster than the player area appears: at 0.2 the bar's alpha is 0.4 while the container's is
     * 0.2, and the bar's alpha reaches 0 at one third.
     */
    override fun onSlide(view: View, slideOffset: Float) {
        when (callbackType) {
            AUDIO_MINIFIED -> {
                callbackData as AudioMinifiedView

                callbackData.binding.audioBottomsheet.alpha = 1f - 3 * slideOffset
                callbackData.binding.audioBottomsheet.visibility = View.VISIBLE

                callbackData.binding.fragmentContainer.alpha = slideOffset
                callbackData.binding.fragmentContainer.visibility = View.VISIBLE

                callbackData.navigationView?.alpha = 1f - slideOffset
                // At full expansion the navigation view sits 200 pixels lower than its laid-out
                // position.
                callbackData.navigationView?.translationY = 200 * slideOffset

                callbackData.collapseButton?.alpha = slideOffset
                callbackData.collapseButton?.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    override fun onStateChanged(view: View, newState: Int) {
        when (callbackType) {
            AUDIO_MINIFIED -> {
                callbackData as AudioMinifiedView

                Timber.d("Audio -> AudioSharedMinifiedView onStateChanged newState=$newState")
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        callbackData.binding.audioBottomsheet.visibility = View.INVISIBLE
                        callbackData.binding.fragmentContainer.visibility = View.VISIBLE

                        callbackData.collapseButton?.visibility = View.VISIBLE
                        callbackData.onPlayerExpanded?.invoke()
                        callbackData.backCallback?.remove()
                        // Registered with the activity as lifecycle owner, so Back collapses the
                        // sheet while it is expanded; removing the previous handler first keeps
                        // only this one held in backCallback.
                        callbackData.backCallback = (callbackData.context as BaseActivity).onBackPressedDispatcher.addCallback(callbackData.context as BaseActivity) {
                            callbackData.sheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                        }
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {

                        callbackData.binding.audioBottomsheet.visibility = View.VISIBLE
                        callbackData.binding.fragmentContainer.visibility = View.INVISIBLE

                        callbackData.collapseButton?.visibility = View.GONE
                        callbackData.backCallback?.remove()

                        callbackData.onPlayerCollapsed?.invoke()
                        // stopEnabled comes from the wrapper's dismissal, so a dismissal ends in
                        // the stop callback after the collapse callback.
                        if (callbackData.stopEnabled) {
                            callbackData.onStopAudioPlayerClicked?.invoke()
                        }
                        // When the list or TTS settings screen is showing inside the wrapper
                        // fragment, collapsing pops it off the wrapper's child manager.
                        val fragment = (callbackData.context as BaseActivity).supportFragmentManager.findFragmentById(R.id.fragment_container) as? AudioSharedWrapperFragment

                        fragment?.let {
                            // This is the wrapper's own child container, a different id from the
                            // fragment_container that holds the wrapper itself.
                            val currentFragment = it.childFragmentManager.findFragmentById(R.id.fragmentContainer)
                            if (currentFragment is AudioListFragment || currentFragment is TtsSettingsFragment) {
                                fragment.childFragmentManager.popBackStack()
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val AUDIO_MINIFIED = 0
    }
}
