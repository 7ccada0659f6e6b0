/*
 * Loads the accessibility shelf for the first configured row. Row configurations are fetched, the
 * first row's settings become a shelf-issues request, and the resulting issues are filtered and
 * tagged with whether each is fully downloaded. Network and database calls go through dataManager
 * helpers, and view updates switch onto the main dispatcher. loadFirstCalviTraRowIssues shows the
 * root view, and handleError or updateDownloadedFlags hide it again.
 */
package app.accessibility2

import app.data2.DataManager
import app.data2.FetchIssuesAction
import app.data2.getShelfIssues
import app.data2.IssueFullyDownloadedChecker
import app.imagecache.ApiException
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.model.api.CalvitraRowConfig
import app.model.api.ShelfIssuesRequest
import app.model.api.ShelfIssuesRequestCriteria
import app.model.api.ShelfIssuesResponse
import app.mvp.BasePresenter
import at.apa.pdfwlclient.data.model.AccessibilityIssue
import app.model.api.IssueResponse
import app.util.DateHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class AccessibilityPresenter constructor(
    private val dataManager: DataManager,
    private val dateUtil: DateHelper
) :
    BasePresenter<AccessibilityShelfView>() {

    /**
     * Entry point. Requires an attached view. It shows the root view before fetching and hands off
     * to loadRowIssues only on success.
     */
    suspend fun loadFirstCalviTraRowIssues(){
        Timber.i("Accessibility -> getIssuesForFirstCalviTraRow")
        checkAttached()
        withContext(Dispatchers.Main){
            view?.showRootView()
        }
        val fetchIssuesAction = suspend { FetchIssuesAction(dataManager)() }
        val result = dataManager.runWithContext(fetchIssuesAction)
        if (result is SuccessResult<*>) {
            // The success data must be a non-empty list with a non-null first entry, otherwise the
            // !! operators throw. Only row 0 is used.
            val rowConfigs = result.data as List<CalvitraRowConfig?>?
            val shelfIssuesRequestCriteria =
                ShelfIssuesRequestCriteria(rowConfigs!![0]!!.categoryId ?: 0)
            // When the first config leaves them null, pageSize falls back to 5 and categoryId
            // falls back to 0. For example, a config of (categoryId=null, pageSize=null) gives
            // ShelfIssuesRequest(0, 5, criteria(0)).
            val shelfIssuesRequest =
                ShelfIssuesRequest(0, rowConfigs[0]!!.pageSize ?: 5, shelfIssuesRequestCriteria)
            loadRowIssues(shelfIssuesRequest)
        } else if (result is ErrorResult<*>) {
            val errorData = result.error
            withContext(Dispatchers.Main){
                handleError(errorData)
            }
        }
    }

    /**
     * Fetches one row's issues and builds the list that is passed to updateFirstRowIssues on the
     * main dispatcher.
     */
    suspend fun loadRowIssues(shelfIssuesRequest: ShelfIssuesRequest){
        checkAttached()
        val fetchIssuesAction2 = suspend { dataManager.getShelfIssues(shelfIssuesRequest) }
        val result = dataManager.runWithContext(fetchIssuesAction2)
        if (result is SuccessResult<*>) {
            val response = result.data as ShelfIssuesResponse
            val accessibilityIssueList = ArrayList<AccessibilityIssue>()
            for (issueResponse in response.issueResponse as List<IssueResponse>) {
                // Issues with a null or zero newsItemCount are dropped. For counts [3, 0, null],
                // only the first issue is kept.
                if (issueResponse.newsItemCount != null && issueResponse.newsItemCount > 0) {
                    // Each issue's download status is a separate database query, awaited one after
                    // another in list order.
                    val downloadStatus = dataManager.databaseHelper
                        .runInBackground {
                            IssueFullyDownloadedChecker(
                                database = dataManager.databaseHelper,
                                issueId = issueResponse.issueId
                            )()
                        }
                    accessibilityIssueList.add(
                        AccessibilityIssue(
                            issueResponse.issueId,
                            DateHelper.formatDate(
                                issueResponse.issueDate,
                                dateUtil.dtfAccessibilityMode
                            ), downloadStatus
                        )
                    )
                }
            }
            withContext(Dispatchers.Main){
                updateFirstRowIssues(accessibilityIssueList)
            }
        } else if (result is ErrorResult<*>) {
            val errorData = result.error
            withContext(Dispatchers.Main){
                handleError(errorData)
            }
        }
    }

    /**
     * Re-queries the download status for every given issue and replaces the view's list. Issue id
     * and date carry over unchanged.
     */
    suspend fun updateDownloadedFlags(accessibilityIssues: List<AccessibilityIssue>) {
        Timber.d("Accessibility -> updateDownloadedFlag(accessibilityIssues: $accessibilityIssues)")

        // A new list of new AccessibilityIssue objects is built, so the caller's list is not
        // modified.
        val list: MutableList<AccessibilityIssue> = ArrayList()
        for (issue in accessibilityIssues) {
                val downloadStatus = dataManager.databaseHelper
                    .runInBackground {
                        IssueFullyDownloadedChecker(database = dataManager.databaseHelper, issueId = issue.issueId)()
                    }
                list.add(AccessibilityIssue(issue.issueId, issue.date, downloadStatus))

        }
        Timber.d("Accessibility -> updateDownloadedFlag accessibilityIssues=$list")
        // The view and its adapter get the same list. The adapter is then fully refreshed, because
        // individual changed positions are not tracked.
        view?.apply {
            this.issues = list
            this.adapter?.issues = list
            this.adapter?.notifyDataSetChanged()
        }
        view?.hideRootView()

    }

    /**
     * Returns whatever updateHeaderTitle returns, which is why the declared type is Any.
     */
    suspend fun loadPageData() : Any{
        checkAttached()
        // No region stored (the newspaper offers none) gives null: the header stays empty.
        val region = dataManager.databaseHelper.getSelectedRegion()
        return withContext(Dispatchers.Main) {
          updateHeaderTitle(region)
        }
    }

    /** A failed load: the progress view goes and the error's message (ErrorMessageResolver) shows. */
    private fun handleError(error: Exception) {
        view?.hideRootView()
        // Exceptions that are not ApiException reach resolveErrorMessage as null.
        view?.showMessage(dataManager.apaExceptionHandler.resolveErrorMessage(error as? ApiException))
    }
}
