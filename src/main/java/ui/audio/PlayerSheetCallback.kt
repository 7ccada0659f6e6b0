package ui.audio

import android.view.KeyEvent
import android.view.View
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import backpress.addBackCallback
import app.mvp.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import timber.log.Timber
import sheet.BottomSheetCallback
import sheet.SlideUpActionSheet
import stats.StatsEventType
import app.stats.IssueStatsWrapper
import app.tts.ui.TtsSettingsFragment

/**
 * callbackType decides which type callbackData is cast to, so the two must be passed as a matching
 * pair: AUDIO_MINIFIED with an AudioMinifiedView, PDF_VIEWER_NAVIGATION with a PDFReaderActivity,
 * anything else with a SlideUpActionSheet. A mismatch throws ClassCastException on the first
 * callback.
 */
class PlayerSheetCallback(private val callbackData: KeyEvent.Callback, private val callbackType: Int) : BottomSheetCallback() {
    override fun onSlide(view: View, slideOffset: Float) {
        when (callbackType) {
            AUDIO_MINIFIED -> {
                callbackData as AudioMinifiedView

                // The mini bar fades three times faster than the slide. At slideOffset 0 its alpha
                // is 1, and at about 0.33 it is about 0, so it is gone before the expanded content
                // is fully shown.
                callbackData.binding.audioBottomsheet.alpha = 1f - 3 * slideOffset
                callbackData.binding.audioBottomsheet.visibility = View.VISIBLE

                callbackData.binding.fragmentContainer.alpha = slideOffset
                callbackData.binding.fragmentContainer.visibility = View.VISIBLE

                callbackData.navigationView?.alpha = 1f - slideOffset
                // The navigation view slides down as the sheet opens, for example 200 * 0.5 = 100
                // px at half open.
                callbackData.navigationView?.translationY = 200 * slideOffset

                callbackData.collapseButton?.alpha = slideOffset
                callbackData.collapseButton?.visibility = View.VISIBLE
            }
            PDF_VIEWER_NAVIGATION -> {
                callbackData as PDFReaderActivity
                callbackData.binding.navigationOverlay.alpha = slideOffset
                callbackData.binding.navigationOverlay.visibility = View.VISIBLE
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
                        // While the sheet is expanded, back collapses it instead of leaving the
                        // screen. The callback is removed on collapse and when the view is
                        // detached.
                        callbackData.backCallback = (callbackData.context as BaseActivity).onBackPressedDispatcher.addBackCallback(callbackData.context as BaseActivity) {
                            callbackData.sheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                        }
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {

                        callbackData.binding.audioBottomsheet.visibility = View.VISIBLE
                        callbackData.binding.fragmentContainer.visibility = View.INVISIBLE

                        callbackData.collapseButton?.visibility = View.GONE
                        callbackData.backCallback?.remove()

                        callbackData.onPlayerCollapsed?.invoke()
                        // stopEnabled is reset to false on every attach, so a collapse only stops
                        // playback after something sets it again.
                        if (callbackData.stopEnabled) {
                            callbackData.onStopAudioPlayerClicked?.invoke()
                        }
                        // When the list or TTS settings screen is showing inside the wrapper
                        // fragment, collapsing calls P() on its child manager.
                        val fragment = (callbackData.context as BaseActivity).supportFragmentManager.findFragmentById(R.id.fragment_container) as? AudioSharedWrapperFragment

                        fragment?.let {
                            val currentFragment = it.childFragmentManager.findFragmentById(R.id.fragment_container)
                            if (currentFragment is AudioListFragment || currentFragment is TtsSettingsFragment) {
                                fragment.childFragmentManager.P()
                            }
                        }
                    }
                }
            }
            PDF_VIEWER_NAVIGATION -> {
                val activity = callbackData as PDFReaderActivity
                Timber.d("PDF (${activity.issueId}) -> Navigation onStateChanged newState=$newState")
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // hideNavigation is set to true only after this block and back to false on
                        // collapse. The thumbnail sync therefore runs only on the first expand
                        // after a collapse.
                        if (!activity.hideNavigation) {
                            // Counts the locked pages from currentIndex onwards. For example, with
                            // currentIndex 5 and pages 5 and 7 locked, pageNumber is 5 - 2 = 3.
                            val lockedCount = activity.pages.drop(activity.currentIndex).count { it.isLocked }
                            val navigationView = activity.binding.navigationLayout.pdfReaderNavigationView

                            val pageNumber = activity.currentIndex - lockedCount
                            Timber.d("PDF (${activity.issueId}) -> Navigation onNavigationOpened pageNumber=%s", pageNumber)

                            // pageNumber must be a valid index into thumbnailItems.
                            val page = navigationView.thumbnailItems[pageNumber]
                            val positionOfPage = page.indexInNavigation

                            // moves the selection highlight from the previous page to the opened one
                            navigationView.navigationHelper?.let { adapter ->
                                adapter.notifyItemChanged(adapter.selectedPosition)
                                adapter.notifyItemChanged(positionOfPage)
                                adapter.selectedPosition = positionOfPage
                            }

                            navigationView.bookmarkLayoutManager?.scrollToPositionWithOffset(page.indexInNavigation, 20)

                            navigationView.menuHelper?.selectMenuItemByChapterIndex(page.chapterIndex)
                            navigationView.thumbnailLayoutManager?.scrollToPositionWithOffset(page.chapterIndex, 20)
                        }

                        activity.hideNavigation = true
                        activity.updateNavigationArrows()

                        activity.binding.navigationOverlay.visibility = View.VISIBLE

                        // Sent on every transition to expanded, including repeated ones.
                        activity.getStatsManager().sendStatistic(
                            IssueStatsWrapper(
                                StatsEventType.EPaperViewerOpenPageNavigation, activity.issueId
                            )
                        )
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        activity.hideNavigation = false
                        activity.updateNavigationArrows()

                        activity.binding.navigationOverlay.visibility = View.GONE
                    }
                }
            }
            else -> {
                // For other sheets only STATE_HIDDEN is handled, and it cancels the sheet.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    (callbackData as SlideUpActionSheet).cancel()
                }
            }
        }
    }

    companion object {
        const val AUDIO_MINIFIED = 0
        const val PDF_VIEWER_NAVIGATION = 1
    }
}
