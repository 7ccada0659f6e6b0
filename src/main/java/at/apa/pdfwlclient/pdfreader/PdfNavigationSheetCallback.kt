/*
 * Drives a bottom sheet from its slide and state callbacks, and callbackType decides how
 * callbackData is read. For PDF_VIEWER_NAVIGATION it is a PDFReaderActivity. Sliding fades that
 * activity's navigation overlay, expanding syncs the thumbnail selection to the current page and
 * sets hideNavigation, and collapsing clears the flag and hides the overlay. Any other type reads
 * callbackData as a BottomSheetDialog and cancels it once the sheet is hidden. A type that does
 * not match its data throws ClassCastException at the first callback.
 */
package at.apa.pdfwlclient.pdfreader

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import timber.log.Timber
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import app.stats.StatsWrapperIssue as IssueStatsWrapper
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.bottomsheet.BottomSheetDialog as SlideUpActionSheet

/**
 * The other kinds of the R8 merge ui/audio/PlayerSheetCallback (moved out of it; the audio bar's
 * kind stays there): the PDF reader's navigation sheet (kind 1, registered by PDFReaderActivity)
 * and the slide-up action sheet (any other kind: Material's BottomSheetDialog's own callback).
 */
class PdfNavigationSheetCallback(private val callbackData: Any, private val callbackType: Int) : BottomSheetCallback() {
    /**
     * The overlay's alpha follows slideOffset, which is 0 at collapsed and 1 at expanded, so the
     * overlay fades in as the sheet is pulled up. Visibility is set on every call so an overlay
     * left GONE can appear during the drag.
     */
    override fun onSlide(view: View, slideOffset: Float) {
        when (callbackType) {
            PDF_VIEWER_NAVIGATION -> {
                // This bare cast smart-casts callbackData for the two lines below.
                callbackData as PDFReaderActivity
                callbackData.binding.navigationOverlay.alpha = slideOffset
                callbackData.binding.navigationOverlay.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    override fun onStateChanged(view: View, newState: Int) {
        when (callbackType) {
            PDF_VIEWER_NAVIGATION -> {
                val activity = callbackData as PDFReaderActivity
                Timber.d("PDF (${activity.issueId}) -> Navigation onStateChanged newState=$newState")
                // Only expanded and collapsed are handled; dragging, settling and the other states
                // change nothing.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // hideNavigation is set to true only after this block and back to false on
                        // collapse. The thumbnail sync therefore runs only on the first expand
                        // after a collapse.
                        if (!activity.hideNavigation) {
                            // Counts the locked pages before currentIndex. For example, with
                            // currentIndex 5 and pages 1 and 3 locked, pageNumber is 5 - 2 = 3.
                            val lockedCount = activity.pages.take(activity.currentIndex).count { it.isLocked }
                            val navigationView = activity.binding.navigationBinding.navigationView

                            val pageNumber = activity.currentIndex - lockedCount
                            Timber.d("PDF (${activity.issueId}) -> Navigation onNavigationOpened pageNumber=%s", pageNumber)

                            // pageNumber must be a valid index into thumbnailItems.
                            val page = navigationView.thumbnailItems[pageNumber]
                            // The adapter position is taken from the thumbnail item, not from
                            // pageNumber.
                            val positionOfPage = page.indexInNavigation

                            // moves the selection highlight from the previous page to the opened one
                            navigationView.pageAdapter?.let { adapter ->
                                adapter.notifyItemChanged(adapter.selectedPosition)
                                adapter.notifyItemChanged(positionOfPage)
                                // selectedPosition is overwritten only after the old position has
                                // been notified, so the previously selected row is rebound without
                                // its highlight.
                                adapter.selectedPosition = positionOfPage
                            }

                            // The item is placed 20 pixels from the list's start edge.
                            navigationView.bookmarkLayoutManager?.scrollToPositionWithOffset(page.indexInNavigation, 20)
                        }

                        activity.hideNavigation = true
                        // The flag is set before updateNavigationArrows, so the arrows are updated
                        // for the expanded state.
                        activity.updateNavigationArrows()

                        activity.binding.navigationOverlay.visibility = View.VISIBLE

                        // Sent on every transition to expanded, including repeated ones.
                        activity.statsManager.sendStatistic(
                            IssueStatsWrapper(
                                StatsEventType.EPaperViewerOpenPageNavigation, activity.issueId
                            )
                        )
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        activity.hideNavigation = false
                        activity.updateNavigationArrows()

                        // GONE rather than alpha 0, so the overlay neither shows nor takes touches
                        // once the sheet is collapsed.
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
        /**
         * The only type with its own handling; every other value takes the dialog branch.
         */
        const val PDF_VIEWER_NAVIGATION = 1
    }
}
