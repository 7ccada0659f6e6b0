/*
 * Keeps the PDF navigation lists in step in PAGES mode. The first fully visible item under
 * bookmarkLayoutManager is looked up in navigationHelper.items. When scrolling settles, its
 * chapter is selected in menuHelper. On each scroll frame, thumbnailLayoutManager scrolls to that
 * chapter. Any null helper or null item ends the chain quietly.
 */
package ui.pdfnavigation

import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.pdfreader.pdfreadernavigation.PDFReaderNavigationView
import app.article2.Issue
import timber.log.Timber
import util.logDebug

class PdfNavigationScrollListener(
    val navigationView: PDFReaderNavigationView,
    val pdfHandle: Issue
) : RecyclerView.OnScrollListener()
{
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
    {
        // Acting only on SCROLL_STATE_IDLE updates the selection once per drag or fling, not every
        // frame.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && navigationView.navigationMode == NavigationMode.PAGES)
        {
            navigationView.bookmarkLayoutManager?.let { thumbnailLayoutManager ->
                val firstThumbnailPosition = thumbnailLayoutManager.findFirstCompletelyVisibleItemPosition()
                // NO_POSITION is returned when no item is fully visible, for example in an empty
                // list.
                if (firstThumbnailPosition != RecyclerView.NO_POSITION)
                {
                    navigationView.navigationHelper?.let { pageAdapter ->
                        pageAdapter.items[firstThumbnailPosition]?.let { thumbnail ->
                            val chapterIndex = thumbnail.chapterIndex
                            // A chapterIndex of -1 leaves the current menu selection unchanged.
                            if (chapterIndex != -1) navigationView.menuHelper?.select(chapterIndex)
                        }
                    }
                }
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
    {
        super.onScrolled(recyclerView, dx, dy)
        if (navigationView.navigationMode == NavigationMode.PAGES)
        {
            // pdfHandle is used only to tag this debug line with the issue id.
            Timber.d("PDF (${pdfHandle.id}) -> Navigation onScrolled pages %s", recyclerView)
            navigationView.bookmarkLayoutManager?.let { thumbnailLayoutManager ->
                val firstThumbnailPosition = thumbnailLayoutManager.findFirstCompletelyVisibleItemPosition()
                if (firstThumbnailPosition != RecyclerView.NO_POSITION)
                {
                    navigationView.navigationHelper?.let { pageAdapter ->
                        pageAdapter.items[firstThumbnailPosition]?.let { thumbnail ->
                            val chapterPosition = thumbnail.chapterIndex
                            // The chapter index is used directly as the target item position, with
                            // an offset of 20.
                            navigationView.thumbnailLayoutManager?.scrollToPositionWithOffset(chapterPosition, 20)
                        }
                    }
                }
            }
        }
    }
}
