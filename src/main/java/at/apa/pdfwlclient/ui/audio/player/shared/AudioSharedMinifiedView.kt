/*
 * A bottom-sheet mini audio player: a collapsed bar with title, description and play/pause that
 * expands into a full player hosted by a wrapper fragment in the activity's fragment container.
 * The hosting context must be a BaseActivity, and the parent must give this view a
 * BottomSheetBehavior. Each attach resets the play button and runs setup(), which wires the
 * activity's darkening view, peek height, tablet width, the sheet callback and the wrapper
 * fragment. The sheet callback swaps the collapsed and expanded layouts and holds a back-press
 * callback only while the sheet is expanded. On collapse it notifies the wrapper fragment and
 * fires the stop listener if a stop was requested; subclasses supply the play, pause and close
 * handlers.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import helper.DeviceHelper
import helper.ViewUtil
import timber.log.Timber
import databinding.AudioSharedBinding

abstract class AudioSharedMinifiedView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

  var binding: AudioSharedBinding
  // Null until setup() runs; every state change goes through ?., so expand or collapse requests
  // made before attach do nothing.
  private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
  private var bottomNavigationView: BottomNavigationView? = null
  private var darkeningView: View? = null
  private var wrapperFragment: AudioSharedWrapperFragment? = null
  // Set in setup() from the concrete subclass; null means no progress bar is switched and no
  // wrapper fragment is added.
  private var audioType: AudioType? = null
  lateinit var viewUtil: ViewUtil
  lateinit var deviceHelper: DeviceHelper
  var onStopAudioPlayerClicked: (() -> Unit)? = null
  // Only registered while the sheet is expanded; removed on collapse and on detach.
  private var backPressedCallback: OnBackPressedCallback? = null
  // Used here only to label log messages.
  abstract val tagForController: String
  // Lets a stop requested from the expanded player wait until the sheet has finished collapsing;
  // it is read by the STATE_COLLAPSED branch and reset only by setup().
  private var stopRequested: Boolean = false

  // public methods

  fun setBottomNavigationView(bottomNavigationView: BottomNavigationView) {
    this.bottomNavigationView = bottomNavigationView
  }

  fun setStopAudioPlayerListener(onStopAudioPlayerClicked: () -> Unit) {
    this.onStopAudioPlayerClicked = onStopAudioPlayerClicked
  }

  fun setTexts(title: String, description: String) {
    binding.title.text = title
    binding.description.text = description
  }

  fun showPauseButton() {
    binding.pause.visibility = View.VISIBLE
    binding.play.visibility = View.GONE
  }

  fun showPlayButton() {
    binding.play.visibility = View.VISIBLE
    binding.pause.visibility = View.GONE
  }

  abstract fun onPlayClicked()

  abstract fun onPauseClicked()

  abstract fun onCloseClicked()

  // private methods

  private fun collapseOnClick() {
    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
  }

  private fun expandOnClick() {
    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
  }

  private fun onCollapseRequested() {
    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
  }

  // Unlike closeOnClick, this does not stop right away: it collapses first, and the sheet callback
  // invokes the stop listener once STATE_COLLAPSED is reached.
  private fun onStopRequested() {
    Timber.d("Audio -> onStopAudioPayerClicked()")
    this.stopRequested = true
    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
  }

  private fun playOnClick() {
    onPlayClicked()
  }

  private fun pauseOnClick() {
    onPauseClicked()
  }

  private fun closeOnClick() {
    // The subclass handler runs before the external stop listener.
    onCloseClicked()
    onStopAudioPlayerClicked?.invoke()
  }

  init {
    (context as BaseActivity).activityComponent.inject(this)
    // attachToParent is true, so the inflated layout becomes this FrameLayout's child.
    binding = AudioSharedBinding.inflate(LayoutInflater.from(context), this, true)
  }

  fun setup() {
    this.audioType =
        when (this) {
          is AudioPodcastMinifiedView -> AudioType.Podcast
          is AudioTTSMinifiedView -> AudioType.TTS
          else -> null
        }

    // The darkening view belongs to the activity layout; if it is absent, all later uses are
    // skipped through ?.
    this.darkeningView = (context as BaseActivity).findViewById(R.id.audioplayer_darkening_view)
    darkeningView?.setOnClickListener { collapseOnClick() }

    this.stopRequested = false
    // BottomSheetBehavior.from throws if this view's layout params are not CoordinatorLayout
    // params carrying a BottomSheetBehavior.
    this.bottomSheetBehavior = BottomSheetBehavior.from(this)
    if (context is MainActivity) {
      val offset = context.resources.getDimensionPixelSize(R.dimen.bottombar_height)
      val offsetOverlay =
          context.resources.getDimensionPixelSize(R.dimen.audioplayer_bottomoverlay_height)
      // In MainActivity the collapsed bar must clear the bottom navigation, so the peek height is
      // the sum of both heights; for example, 56 px plus 64 px gives a peek height of 120 px.
      bottomSheetBehavior?.setPeekHeight(offset + offsetOverlay)
    }

    // On tablets the overlay is narrowed to a fixed width and centred instead of spanning the
    // screen.
    if (resources.getBoolean(R.bool.isTablet)) {
      val rootLayout =
          (context as BaseActivity).findViewById<View>(R.id.audioplayeroverlay_overlay)
              as FrameLayout
      val layoutParams = rootLayout.layoutParams as FrameLayout.LayoutParams
      layoutParams.width =
          resources.getDimension(R.dimen.audioplayer_tablet_player_width).toInt()
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL
      rootLayout.layoutParams = layoutParams

      if (context is AudioPodcastPlaylistActivity) {
        val parentViewForShadow =
            (context as BaseActivity).findViewById<View>(R.id.audioplayeroverlay_root)
                as CoordinatorLayout
        // Only the playlist activity on tablets gets this 10 dp shadow on the overlay root.
        parentViewForShadow.elevation = viewUtil.dpToPx(10f)
      }
    }

    // set activity behaviours like back press
    bottomSheetBehavior?.addBottomSheetCallback(
        object : BottomSheetBehavior.BottomSheetCallback() {
          override fun onStateChanged(bottomSheet: View, newState: Int) {
            Timber.d(
                "Audio -> AudioSharedMinifiedView onStateChanged newState=$newState")

            when (newState) {
              // expanded
              BottomSheetBehavior.STATE_EXPANDED -> {
                binding.collapsedLayout.visibility = View.INVISIBLE
                binding.expandedLayout.visibility = View.VISIBLE
                darkeningView?.visibility = View.VISIBLE
                // The old callback is removed first so that repeated EXPANDED events never stack
                // callbacks; the activity is the lifecycle owner, so the dispatcher also drops the
                // callback when the activity is destroyed.
                backPressedCallback?.remove()
                backPressedCallback =
                    (context as BaseActivity).onBackPressedDispatcher.addCallback(
                        context as BaseActivity) {
                          bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                        }
              }
              BottomSheetBehavior.STATE_COLLAPSED -> {
                binding.collapsedLayout.visibility = View.VISIBLE
                binding.expandedLayout.visibility = View.INVISIBLE
                darkeningView?.visibility = View.GONE
                backPressedCallback?.remove()
                // stopRequested is not cleared here, so it stays true until setup() runs again.
                if (stopRequested == true) {
                  onStopAudioPlayerClicked?.invoke()
                }
                // The fragment is looked up in the container rather than taken from
                // wrapperFragment.
                val frag =
                    (context as BaseActivity)
                        .supportFragmentManager
                        .findFragmentById(R.id.fragmentContainer)
                if (frag is AudioSharedWrapperFragment) {
                  frag.onPlayerCollapsed()
                }
              }
            }
          }

          override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // The collapsed bar fades three times faster than the expanded layout appears: at
            // slideOffset 0.2 its alpha is 0.4 while the expanded layout's alpha is 0.2, and the
            // bar reaches 0 at about 0.33.
            binding.collapsedLayout.alpha = 1 - 3 * slideOffset
            binding.collapsedLayout.visibility = View.VISIBLE
            binding.expandedLayout.alpha = slideOffset
            binding.expandedLayout.visibility = View.VISIBLE

            bottomNavigationView?.alpha = 1 - slideOffset
            // The bottom navigation slides 200 px down at full expansion; at offset 0.5 it has
            // moved 100 px and its alpha is 0.5.
            bottomNavigationView?.translationY = 200 * slideOffset
            darkeningView?.alpha = slideOffset
            darkeningView?.visibility = View.VISIBLE
          }
        })

    // Tapping anywhere on the collapsed bar expands the sheet.
    binding.collapsedLayout.setOnClickListener { expandOnClick() }

    when (audioType) {
      AudioType.Podcast -> {
        binding.progressPodcast.visibility = View.VISIBLE
        binding.progressTTS.visibility = View.GONE
      }
      AudioType.TTS -> {
        binding.progressPodcast.visibility = View.GONE
        binding.progressTTS.visibility = View.VISIBLE
      }
      null -> {}
    }

    // add the wrapper fragment
    audioType?.let {
      val transaction = (context as BaseActivity).supportFragmentManager.beginTransaction()
      wrapperFragment = AudioSharedWrapperFragment.newInstance(it)
      wrapperFragment?.let { wrapperFrag ->
        wrapperFrag.setOnCollapseRequested { onCollapseRequested() }
        // The wrapper fragment can request a collapse or a deferred stop, and both are routed back
        // through the sheet state.
        wrapperFrag.setOnStopRequested { onStopRequested() }
        transaction.setReorderingAllowed(true)
        transaction.add(R.id.fragmentContainer, wrapperFrag, it.toString()) // without addToBackStack
      }
      transaction.commit()
    }

    // onClickListeners
    binding.play.setOnClickListener { playOnClick() }
    binding.pause.setOnClickListener { pauseOnClick() }
    // The button bound to binding.collapse closes and stops the player through closeOnClick; it
    // does not collapse the sheet.
    binding.collapse.setOnClickListener { closeOnClick() }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    Timber.d("Audio -> onAttachedToWindow $tagForController")
    // Every attach starts from the play state, before setup() rebuilds behaviour, listeners and
    // the fragment.
    showPlayButton()
    setup()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    Timber.d("Audio -> onDetachedFromWindow $tagForController")
    // Removing the callback here stops a detached player from still intercepting back presses.
    backPressedCallback?.remove()
  }

  // Recolours the overlay container, the collapsed bar, its icons and its texts, then forwards the
  // mode to the wrapper fragment.
  fun applyDarkMode(darkMode: Boolean) {
    Timber.d("Audio -> onDarkModeChange $tagForController, darkMode=${darkMode}")
    if (darkMode) {
      // The overlay is found in the activity by an id that depends on the subclass:
      // ttsplayeroverlay for TTS, audioplayeroverlay otherwise.
      if (this is AudioTTSMinifiedView) {
        (context as BaseActivity?)
            ?.findViewById<AudioTTSMinifiedView>(R.id.ttsplayeroverlay)
            ?.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.audio_player_collapsed_background_darkmode))
      } else {
        (context as BaseActivity?)
            ?.findViewById<AudioPodcastMinifiedView>(R.id.audioplayeroverlay)
            ?.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color.audio_player_collapsed_background_darkmode))
      }

      binding.collapsedLayout.setBackgroundColor(
          ContextCompat.getColor(context, R.color.audio_player_collapsed_background_darkmode))
      binding.collapse.setColorFilter(
          ContextCompat.getColor(context, R.color.audio_player_collapsed_icons_darkmode))
      binding.pause.setColorFilter(
          ContextCompat.getColor(context, R.color.audio_player_collapsed_icons_darkmode))
      binding.play.setColorFilter(
          ContextCompat.getColor(context, R.color.audio_player_collapsed_icons_darkmode))
      binding.title.setTextColor(
          ContextCompat.getColor(context, R.color.audio_player_collapsed_title_darkmode))
      binding.description.setTextColor(
          ContextCompat.getColor(context, R.color.audio_player_collapsed_subtitle_darkmode))
    } else {
      if (this is AudioTTSMinifiedView) {
        (context as BaseActivity?)
            ?.findViewById<AudioTTSMinifiedView>(R.id.ttsplayeroverlay)
            ?.setBackgroundColor(
                ContextCompat.getColor(context, R.color.audio_player_collapsed_background))
      } else {
        (context as BaseActivity?)
            ?.findViewById<AudioPodcastMinifiedView>(R.id.audioplayeroverlay)
            ?.setBackgroundColor(
                ContextCompat.getColor(context, R.color.audio_player_collapsed_background))
      }
      binding.collapsedLayout.setBackgroundColor(
          ContextCompat.getColor(context, R.color.audio_player_collapsed_background))
      binding.collapse.setColorFilter(
          ContextCompat.getColor(context, R.color.audio_player_collapsed_icons))
      binding.pause.setColorFilter(
          ContextCompat.getColor(context, R.color.audio_player_collapsed_icons))
      binding.play.setColorFilter(
          ContextCompat.getColor(context, R.color.audio_player_collapsed_icons))
      binding.title.setTextColor(
          ContextCompat.getColor(context, R.color.audio_player_collapsed_title))
      binding.description.setTextColor(
          ContextCompat.getColor(context, R.color.audio_player_collapsed_subtitle))
    }
    // Does nothing if setup() has not run or no audio type matched, since no wrapper fragment
    // exists then.
    wrapperFragment?.onDarkModeChange(darkMode)
  }
}
