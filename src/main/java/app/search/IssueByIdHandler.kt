/*
 * Handles the outcome of fetching an issue by id for a search hit. On success it opens the issue
 * in a bottom sheet, passing the hit's text with the <hl> and </hl> tags stripped, plus its news
 * item id. On error it logs the failure. Either way it hides progress and returns the same result
 * unchanged.
 */
package app.search

import at.apa.pdfwlclient.ui.search.SearchActivity
import app.model.api.IssueResponse
import app.issue.IssueBottomSheetFragment
import app.issue.SearchSource
import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import timber.log.Timber

class IssueByIdHandler constructor(
    private val result: Result<*>,
    private val presenter: SearchPresenter,
    private val searchResult: SearchResult
) {
    suspend fun run(): Result<*> {

        if (result is SuccessResult<*>) {
            // This cast throws if the success data is not an IssueResponse.
            val issueResponse = result.data as IssueResponse

            Timber.d("Search -> getIssueFromBackendById: $issueResponse")

        presenter.view?.let {
            // Assumes the attached view is a SearchActivity; any other view throws here.
            val activity = it as SearchActivity
            IssueBottomSheetFragment.newInstance(
                SearchSource.SEARCH,
                issueResponse,
                searchResult.searchText.replace("<hl>", "").replace("</hl>", ""),
                null,
                newsItemId = searchResult.newsItemId,
                pagePosition = -1
            ).showBottomSheet(activity.supportFragmentManager)
        }

        presenter.view?.hideProgress()
        }
        if (result is ErrorResult<*>) {
            Timber.e(result.error, "Search -> Error while getIssueFromBackendById")
            presenter.view?.hideProgress()
        }
        return result
    }
}
