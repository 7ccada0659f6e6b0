/*
 * Routes clicks from several unrelated lists through one listener type, where kind picks the
 * branch and target and extra are cast to the types that branch expects. A mismatched pair throws
 * ClassCastException on click. Bookmark clicks toggle selection, open a downloaded issue, show an
 * offline snackbar or start saving the bookmark. The other branches toggle a selection flag and
 * redraw the row, or forward the click to an adapter's handler or host.
 */
package app.prirolix

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.util.showFragmentSnackbarResource
import app.issue.open.IssueOpenMetaData
import app.issue.open.CallingSource
import app.model.api.IssueResponse
import app.model.api.RegionGroup2
import app.push.BookmarkItem
import app.bookmarks.BookmarkViewHolder
import app.bookmarks.BookmarksFragment
import app.search.SearchResult
import app.search.FilterUiModel
import app.search.FilterAdapter
import app.navigation.NavigationPage
import app.navigation.NavigationRessort
import app.ui.AboCodeAdapter
import app.ui.SearchResultAdapter
import timber.log.Timber
import app.pdfnavigation.PdfThumbnailAdapter
import app.pdfnavigation.PdfRessortAdapter
import kotlinx.coroutines.launch

// Shared click listener for several lists; kind selects which handler runs.
internal class ClickDispatcher(
  private val target: Any,
  private val extra: Any,
  private val position: Int,
  private val kind: Int,
) : View.OnClickListener {
  /**
   * Accepts position before extra and forwards them in the primary order.
   */
  constructor(target: Any, position: Int, extra: Any, kind: Int) : this(target, extra, position, kind)

  override fun onClick(view: View) {
    when (kind) {
      2 -> {
        val h = target as BookmarkViewHolder
        val entry = extra as BookmarkItem
        val fragment = h.fragment as BookmarksFragment
        when {
          // Order matters: while the fragment is in action mode, a tap only toggles selection,
          // even on a downloaded entry.
          fragment.isInActionMode -> fragment.toggleSelection(position)
          entry.isDownloaded -> {
            val meta = IssueOpenMetaData(isBackgroundDownload = false, newsItemId = entry.newsItemId, null, null, callingSource = CallingSource.Bookmark)
            // With a null issueId nothing is launched and the tap is ignored.
            entry.issueId?.let { dates -> fragment.lifecycleScope.launch { openIssue(fragment, dates, meta) } }
          }
          !fragment.isOnline -> showFragmentSnackbarResource(fragment, 2131951803).show()
          else -> entry.issueId?.let { dates -> fragment.lifecycleScope.launch { saveBookmark(fragment, dates, entry) } }
        }
      }
      3 -> {
        val e = target as RegionGroup2
        val adapter = extra as AboCodeAdapter
        // The region's flag is flipped in place, and only this row is redrawn to show it.
        e.region.isSelected = !e.region.isSelected
        adapter.notifyItemChanged(position)
      }
      4 -> {
        val r = target as SearchResultAdapter
        val entry = extra as SearchResult
        r.itemClickHandler?.invoke(entry, position)
      }
      5 -> {
        val item = target as FilterUiModel
        val adapter = extra as FilterAdapter
        item.isSelected = !item.isSelected
        adapter.notifyItemChanged(position)
        // The handler runs only for filters with a shortCut, after the flag has already been
        // flipped.
        item.shortCut?.let { shortCut -> adapter.itemClickHandler?.invoke(shortCut, position) }
      }
      6 -> {
        val adapter = target as PdfThumbnailAdapter
        val entry = extra as NavigationPage
        // The old selectedPosition is read before it is overwritten, so both the old and the new
        // row get redrawn. The rebinds are only scheduled here, so they see the new position.
        adapter.notifyItemChanged(adapter.selectedPosition)
        adapter.notifyItemChanged(position)
        adapter.selectedPosition = position
        adapter.host.onItemClick(adapter.issueId, entry)
      }
      else -> {
        // Any kind other than 2 to 6 lands here.
        val adapter = target as PdfRessortAdapter
        val entry = extra as NavigationRessort
        adapter.selectItem(position)
        adapter.host.onRessortItemClick(adapter.issueId, entry)
      }
    }
  }
}
