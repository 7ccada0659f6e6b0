/*
 * Hosts a compact audio player bar inside a bottom sheet that expands into a full player supplied
 * by a fragment. Construction pulls two helpers from the app component and binds the inflated
 * layout. On attach, the view derives its audio type from the concrete subclass, attaches a
 * PlayerSheetCallback to its BottomSheetBehavior, and adds an AudioSharedWrapperFragment for that
 * type to the fragment container. The sheet callback reads and writes this view's public fields
 * (binding, sheetBehavior, collapseButton, backCallback, stopEnabled and the listener lambdas), so
 * both classes share that state. applyDarkMode recolours the bar and passes the mode on to the
 * player, mini player, settings or playlist fragments currently added inside the wrapper.
 */
package ui.audio

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView
import androidx.media3.ui.PlayerView
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView
import at.apa.pdfwlclient.ui.main.MainActivity
import app.mvp.BaseActivity
import app.mvp.MinifiedPlayer
import androidx.activity.OnBackPressedCallback as BackPressedHolder
import androidx.viewbinding.ViewBindings as u0_2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import databinding.AudioMinifiedBinding
import app.di.AppComponent
import timber.log.Timber
import app.audio.podcast.PodcastPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedWrapperFragment
import at.apa.pdfwlclient.ui.audio.player.shared.AudioType as TtsEngine
import app.audio.podcast.AudioPlayerFragment as PodcastAudioPlayerFragment
import app.tts.ui.AudioPlayerFragment as TtsAudioPlayerFragment
import app.tts.ui.MiniPlayerFragment
import app.tts.ui.TtsSettingsFragment
import app.util.DeviceHelper
import app.util.ViewHelper

/**
 * The context must be a BaseActivity, because init and onAttachedToWindow cast it without a check.
 * Subclasses supply play, pause, stop and getTagForController.
 */
abstract class AudioMinifiedView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0), MinifiedPlayer {

    /**
     * Assigned in init, which throws rather than leave it unset, so applyDarkMode, the icon
     * methods, setMediaInfo and the sheet callback can all reach child views through it.
     */
    var binding: AudioMinifiedBinding

    /**
     * Fetched from the app component's providers in init rather than injected; viewUtil converts
     * the 10dp coordinator elevation on tablets to pixels.
     */
    lateinit var viewUtil: ViewHelper
    lateinit var deviceHelper: DeviceHelper

    /**
     * Created from this view in onAttachedToWindow, so it is null until the first attach; every
     * use is null-safe. Click handlers, wrapper callbacks and PlayerSheetCallback all change the
     * sheet state through it.
     */
    var sheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Not assigned in this class; when non-null, PlayerSheetCallback fades it out and slides it
     * down as the sheet expands.
     */
    var navigationView: BottomNavigationView? = null
    /**
     * The activity's actionModeCollapseButtonLayout, looked up on attach; if the activity has no
     * such view this stays null and the callback skips its fade and visibility changes.
     */
    var collapseButton: View? = null
    /**
     * Back handler that PlayerSheetCallback registers while the sheet is expanded, so Back
     * collapses the sheet; it is removed on collapse and on detach.
     */
    var backCallback: BackPressedHolder? = null
    /**
     * Wrapper added to fragment_container on attach; applyDarkMode reaches its child fragments
     * through it.
     */
    var wrapperFragment: AudioSharedWrapperFragment? = null

    /**
     * Set on attach from the concrete subclass: Podcast for AudioPodcastMinifiedView, TTS for
     * AudioTTSMinifiedView; any other subclass leaves it null, which skips the seekbar/player
     * switch and the wrapper fragment.
     */
    var audioType: TtsEngine? = null
    /**
     * Reset to false on attach and set to true by the wrapper's onDismiss; while true, every
     * collapse of the sheet also fires onStopAudioPlayerClicked.
     */
    var stopEnabled: Boolean = false

    /**
     * Invoked after stop() when the close button is tapped, and on collapse while stopEnabled is
     * true.
     */
    override var onStopAudioPlayerClicked: (() -> Unit)? = null
    /**
     * PlayerSheetCallback calls this when the sheet settles collapsed and onPlayerExpanded when it
     * settles expanded, in each case after it has switched the bar and container visibility.
     */
    var onPlayerCollapsed: (() -> Unit)? = null
    var onPlayerExpanded: (() -> Unit)? = null

    /**
     * Runs before any subclass constructor body, so it touches only this class's members and calls
     * none of the abstract methods.
     */
    init {
        val appComponent =
            (context as BaseActivity).activityComponent.appComponent as AppComponent
        viewUtil = appComponent.viewHelperProvider.get()
        deviceHelper = appComponent.deviceHelperProvider.get()

        // Inflated with attachToRoot false and then added explicitly, so the inflated FrameLayout
        // becomes this view's child.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.audio_minified, this, false)
        addView(view)

        // binds the inflated layout; a missing child view fails with its resource name
        binding = run {
            // missingId is advanced just before each lookup, so when any lookup returns null the
            // nested ifs fall through with missingId naming the first absent view; for example, if
            // only the pause button is missing, missingId is audio_pause_button when the throw is
            // reached.
            var missingId = R.id.extended_view_title
            val extendedViewTitle: TextView? = u0_2.findChildViewById(view, R.id.extended_view_title)
            if (extendedViewTitle != null) {
                missingId = R.id.extended_view_subtitle
                val extendedViewSubtitle: TextView? = u0_2.findChildViewById(view, R.id.extended_view_subtitle)
                if (extendedViewSubtitle != null) {
                    // The inflated root must be a FrameLayout, otherwise this cast throws
                    // ClassCastException; it is reached only after title and subtitle are found.
                    val root = view as FrameLayout
                    missingId = R.id.extended_view_close_button
                    val extendedViewCloseButton: ImageButton? = u0_2.findChildViewById(view, R.id.extended_view_close_button)
                    if (extendedViewCloseButton != null) {
                        missingId = R.id.audio_bottomsheet
                        val audioBottomsheet: ConstraintLayout? = u0_2.findChildViewById(view, R.id.audio_bottomsheet)
                        if (audioBottomsheet != null) {
                            missingId = R.id.fragment_container
                            val fragmentContainer: FragmentContainerView? = u0_2.findChildViewById(view, R.id.fragment_container)
                            if (fragmentContainer != null) {
                                missingId = R.id.audio_play_button
                                val audioPlayButton: ImageButton? = u0_2.findChildViewById(view, R.id.audio_play_button)
                                if (audioPlayButton != null) {
                                    missingId = R.id.audio_pause_button
                                    val audioPauseButton: ImageButton? = u0_2.findChildViewById(view, R.id.audio_pause_button)
                                    if (audioPauseButton != null) {
                                        missingId = R.id.barrier
                                        // The barrier is only checked for presence; it is not
                                        // passed into the binding.
                                        if (u0_2.findChildViewById<Barrier>(view, R.id.barrier) != null) {
                                            missingId = R.id.audio_player_view
                                            val audioPlayerView: PlayerView? = u0_2.findChildViewById(view, R.id.audio_player_view)
                                            if (audioPlayerView != null) {
                                                missingId = R.id.audio_seekbar
                                                val audioSeekbar: AppCompatSeekBar? = u0_2.findChildViewById(view, R.id.audio_seekbar)
                                                if (audioSeekbar != null) {
                                                    // Arguments follow the binding constructor's order:
                                                    // root first, then the nine child views without the
                                                    // barrier.
                                                    return@run AudioMinifiedBinding(
                                                        root, extendedViewTitle,
                                                        extendedViewSubtitle,
                                                        extendedViewCloseButton,
                                                        audioBottomsheet,
                                                        fragmentContainer,
                                                        audioPlayButton,
                                                        audioPauseButton,
                                                        audioPlayerView,
                                                        audioSeekbar
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName gives the package:type/entry form, so the message names the exact
            // absent view.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    /**
     * The outer sheet background is found in the activity by a subclass-specific id
     * (tts_sheet_background for the TTS view, audio_sheet_background otherwise) and recoloured;
     * the bar's own views get white icons on blackBG in dark mode and black_light icons on
     * grey_lightBG otherwise.
     */
    fun applyDarkMode(darkMode: Boolean) {
        Timber.d("Audio -> onDarkModeChange ${getTagForController()}, darkMode=$darkMode")

        if (darkMode) {
            if (this is AudioTTSMinifiedView) {
                (context as BaseActivity?)?.findViewById<AudioTTSMinifiedView>(R.id.tts_sheet_background)
                    ?.setBackgroundColor(context.getColor(R.color.blackBG))
            } else {
                (context as BaseActivity?)?.findViewById<AudioPodcastMinifiedView>(R.id.audio_sheet_background)
                    ?.setBackgroundColor(context.getColor(R.color.blackBG))
            }
            binding.audioBottomsheet.setBackgroundColor(context.getColor(R.color.blackBG))
            binding.extendedViewCloseButton.setColorFilter(context.getColor(R.color.white))
            binding.audioPlayButton.setColorFilter(context.getColor(R.color.white))
            binding.audioPauseButton.setColorFilter(context.getColor(R.color.white))
            binding.extendedViewTitle.setTextColor(context.getColor(R.color.grey_939597))
            binding.extendedViewSubtitle.setTextColor(context.getColor(R.color.white_subtitle))
        } else {
            if (this is AudioTTSMinifiedView) {
                (context as BaseActivity?)?.findViewById<AudioTTSMinifiedView>(R.id.tts_sheet_background)
                    ?.setBackgroundColor(context.getColor(R.color.grey_lightBG))
            } else {
                (context as BaseActivity?)?.findViewById<AudioPodcastMinifiedView>(R.id.audio_sheet_background)
                    ?.setBackgroundColor(context.getColor(R.color.grey_lightBG))
            }
            binding.audioBottomsheet.setBackgroundColor(context.getColor(R.color.grey_lightBG))
            binding.extendedViewCloseButton.setColorFilter(context.getColor(R.color.black_light))
            binding.audioPlayButton.setColorFilter(context.getColor(R.color.black_light))
            binding.audioPauseButton.setColorFilter(context.getColor(R.color.black_light))
            binding.extendedViewTitle.setTextColor(context.getColor(R.color.grey_9B9DA0))
            binding.extendedViewSubtitle.setTextColor(context.getColor(R.color.grey_light))
        }

        // Each child lookup uses the wrapper's childFragmentManager by tag, and a fragment gets
        // the mode only if it exists and isAdded; the wrapper's engine decides which set of tags
        // is searched.
        wrapperFragment?.let { sharedWrapperFragment ->
            Timber.d("Audio -> onDarkModeChange AudioSharedWrapperFragment, darkMode=$darkMode")

            sharedWrapperFragment.engine?.let { engine ->
                if (engine == TtsEngine.TTS) {
                    // Whatever is registered under tag "c" is cast to the TTS player fragment, so
                    // that tag must hold only that type or the cast throws.
                    val playerFragment = sharedWrapperFragment.childFragmentManager.findFragmentByTag("c")
                    if (playerFragment != null && playerFragment.isAdded) {
                        (playerFragment as TtsAudioPlayerFragment).onDarkModeChange(darkMode)
                    }
                    val miniPlayerFragment = sharedWrapperFragment.childFragmentManager.findFragmentByTag(MiniPlayerFragment.TAG)
                    if (miniPlayerFragment != null && miniPlayerFragment.isAdded) {
                        (miniPlayerFragment as MiniPlayerFragment).onDarkModeChange(darkMode)
                    }
                    val settingsFragment = sharedWrapperFragment.childFragmentManager.findFragmentByTag("f")
                    if (settingsFragment != null && settingsFragment.isAdded) {
                        (settingsFragment as TtsSettingsFragment).applyDarkMode(darkMode)
                    }
                } else {
                    // Under the podcast engine, tag "a" must hold the podcast player fragment for
                    // this cast to succeed.
                    val playerFragment = sharedWrapperFragment.childFragmentManager.findFragmentByTag("a")
                    if (playerFragment != null && playerFragment.isAdded) {
                        (playerFragment as PodcastAudioPlayerFragment).onDarkModeChange(darkMode)
                    }
                    val playlistFragment = sharedWrapperFragment.childFragmentManager.findFragmentByTag(PodcastPlaylistFragment.TAG)
                    if (playlistFragment != null && playlistFragment.isAdded) {
                        (playlistFragment as PodcastPlaylistFragment).onDarkModeChange(darkMode)
                    }
                }
            }
        }
    }

    /**
     * Exactly one of the pause and play buttons is visible after either method runs, because each
     * one sets both.
     */
    fun showPauseIcon() {
        binding.audioPauseButton.visibility = VISIBLE
        binding.audioPlayButton.visibility = GONE
    }

    fun showPlayIcon() {
        binding.audioPlayButton.visibility = VISIBLE
        binding.audioPauseButton.visibility = GONE
    }

    /**
     * Implemented by subclasses and triggered by the bar's play, pause and close buttons.
     */
    abstract fun play()
    abstract fun pause()
    abstract fun stop()

    /**
     * A null title or subtitle leaves that TextView empty.
     */
    fun setMediaInfo(title: String?, subtitle: String?) {
        binding.extendedViewTitle.text = title
        binding.extendedViewSubtitle.text = subtitle
    }

    /**
     * Used here only in log messages, to show which subclass is logging.
     */
    abstract fun getTagForController(): String

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        Timber.d("Audio -> onAttachedToWindow ${getTagForController()}")
        // Every attach starts from the pause icon, whatever state the subclass's player is in.
        showPauseIcon()

        if (this is AudioPodcastMinifiedView) {
            audioType = TtsEngine.Podcast
        } else if (this is AudioTTSMinifiedView) {
            audioType = TtsEngine.TTS
        }

        // The click listener is set only if the view was found, and tapping it collapses the
        // sheet.
        collapseButton =
            (context as BaseActivity).findViewById<View?>(R.id.actionModeCollapseButtonLayout)
                ?.apply {
                    setOnClickListener {
                        sheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    }
                }
        // Cleared on each attach so a dismissal from an earlier attach does not stop playback on
        // the next collapse.
        stopEnabled = false
        // BottomSheetBehavior.from requires this view's layout params to be CoordinatorLayout
        // params carrying a BottomSheetBehavior, and throws IllegalArgumentException otherwise.
        sheetBehavior = BottomSheetBehavior.from(this)

        // Only in MainActivity is the peek height set, to the sum of the two dimens, e.g. 56px
        // plus 8px gives a 64px peek; other activities keep the behavior's own peek height.
        if (context is MainActivity) {
            val navigationHeight =
                context.resources.getDimensionPixelSize(R.dimen.mainactivity_navigation_minimized_height)
            val navigationMargin =
                context.resources.getDimensionPixelSize(R.dimen.mainactivity_navigation_margin_of_mininavigation_height)
            sheetBehavior?.setPeekHeight(navigationHeight + navigationMargin)
        }

        // limits the width of the extended audio module on tablets
        if (resources.getBoolean(R.bool.isTablet)) {
            // The activity must contain audio_bottomsheet_layout with FrameLayout.LayoutParams,
            // otherwise the !! or the cast throws.
            val audioBottomsheetLayout: FrameLayout =
                (context as BaseActivity).findViewById(R.id.audio_bottomsheet_layout)!!
            val layoutParams =
                audioBottomsheetLayout.layoutParams as FrameLayout.LayoutParams

            // getDimension returns pixels as a float and toInt truncates, so 480.75 becomes 480.
            layoutParams.width =
                resources.getDimension(R.dimen.audio_modul_maxwidth).toInt()
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL

            audioBottomsheetLayout.layoutParams = layoutParams
            // Only in the playlist activity is the coordinator lifted by 10dp, converted to pixels
            // by viewUtil.
            if (context is AudioPodcastPlaylistActivity) {
                val coordinatorLayout: CoordinatorLayout =
                    (context as BaseActivity).findViewById(R.id.audioPodcastCoordinatorLayout)!!
                coordinatorLayout.elevation = viewUtil.dpToPx(10f).toFloat()
            }
        }

        // Passing this view with AUDIO_MINIFIED lets the callback cast back to AudioMinifiedView
        // and animate this view's binding.
        sheetBehavior?.addBottomSheetCallback(PlayerSheetCallback(this, PlayerSheetCallback.AUDIO_MINIFIED))

        // Tapping the collapsed bar expands the sheet.
        binding.audioBottomsheet.setOnClickListener {
            sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }

        // Podcast shows progress through the media3 PlayerView and TTS through the plain seekbar;
        // with a null type both keep their layout visibility.
        when (audioType) {
            TtsEngine.Podcast -> {
                binding.audioSeekbar.visibility = GONE
                binding.audioPlayerView.visibility = VISIBLE
            }
            TtsEngine.TTS -> {
                binding.audioSeekbar.visibility = VISIBLE
                binding.audioPlayerView.visibility = GONE
            }
            null -> {

            }
        }
        // Copied into a local val so the non-null smart cast still holds inside the transaction
        // lambdas, where a mutable property could not be smart cast.
        val type = audioType
        if (type != null) {
            (context as BaseActivity).supportFragmentManager.beginTransaction().apply {
                // A wrapper from a previous attach is removed in the same transaction, so
                // re-attaching does not stack a second wrapper from this view in
                // fragment_container.
                wrapperFragment?.let { remove(it) }
                wrapperFragment = AudioSharedWrapperFragment().apply {
                    // The audio type travels as a parcelable argument under BUNDLE_AUDIOTYPE, so
                    // the wrapper can read it after being recreated.
                    arguments = Bundle().apply { putParcelable("BUNDLE_AUDIOTYPE", type) }
                    onPlayerCollapsedCallback = { sheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED) }
                    onPlayerExpandedCallback = { sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED) }
                    // Setting stopEnabled before collapsing means PlayerSheetCallback sees it on
                    // STATE_COLLAPSED and fires onStopAudioPlayerClicked after the collapse
                    // listener.
                    onDismiss = { stopEnabled = true; sheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED) }
                }

                // Lets the FragmentManager optimise the remove and add as one change.
                setReorderingAllowed(true)
                // The type's toString becomes the tag, and the wrapper lives in
                // fragment_container, where PlayerSheetCallback later finds it by id.
                add(R.id.fragment_container, wrapperFragment!!, type.toString())
                // commit is asynchronous, so the wrapper is added on a later main-thread pass, not
                // before this method returns.
                commit()
            }
        }


        // The bar's pause and play buttons pause and resume the player; its close button stops
        // the player, then the screen's stop callback takes the bar away.
        binding.audioPauseButton.setOnClickListener {
            pause()
        }

        binding.audioPlayButton.setOnClickListener {
            play()
        }

        binding.extendedViewCloseButton.setOnClickListener {
            stop()
            onStopAudioPlayerClicked?.invoke()
        }
    }

    /**
     * Dropping the back handler keeps a detached, still-expanded sheet from intercepting Back.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        Timber.d("Audio -> onDetachedFromWindow ${getTagForController()}")

        backCallback?.remove()
    }
}
