/*
 * Loads a dashboard widget's latest issues through the repository's data manager, then branches on
 * the result type. On success, each issue's readable flag is set from the database. The response
 * is logged and passed with the limit to LatestIssuesLoadCoroutine on the main dispatcher. On
 * error, LatestIssuesErrorCoroutine runs there instead. Any other result is ignored.
 */
package app.dashboard

import app.data2.LoadDashboardLatestIssues
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import timber.log.Timber
import app.util.logDebug
import app.model.api.DashboardIssueRequest
import app.model.api.DashboardIssueRequestCriteria
import app.model.api.ShelfIssuesResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the latest issues of a dashboard widget and hands the result or the error
 * to the main thread.
 */
class LatestIssuesLoader
    (
    val repository: LatestIssuesWidgetBase,
    val widget: DashboardIssueRequest,
    val issueCriteria: DashboardIssueRequestCriteria,
    val limit: Int
) {
    suspend operator fun invoke() {
        val result = repository.dataManager.runWithContext { LoadDashboardLatestIssues(widget, repository.dataManager) }
        when (result) {
            is SuccessResult<*> -> {
                // The cast throws ClassCastException if a success carries data of any other type.
                val shelfIssuesResponse = result.data as ShelfIssuesResponse
                shelfIssuesResponse.issueResponse.forEach {
                    // Done before the main-thread handoff, so the load coroutine receives issues
                    // with readable flags already filled in.
                    it.isReadable = repository.dataManager.databaseHelper.isIssueReadable(it.issueId)
                }

                val logger = Timber
                logger.logDebug("WidgetViewLatestIssues (${repository.widget.name}) -> criteria for getIssues: $issueCriteria")
                logger.logDebug("WidgetViewLatestIssues (${repository.widget.name}) -> getIssues onNext: $shelfIssuesResponse")

                withContext(Dispatchers.Main) {
                    val coroutine = LatestIssuesLoadCoroutine(limit, repository, shelfIssuesResponse, null)
                    // Resumed directly with Unit and a null completion, so nothing is notified
                    // when it finishes.
                    coroutine.invokeSuspend(Unit)
                }
            }

            is ErrorResult -> {
                val error = result.error
                withContext(Dispatchers.Main) {
                    val coroutine = LatestIssuesErrorCoroutine(repository, error, null)
                    coroutine.invokeSuspend(Unit)
                }
            }

            else -> {}
        }
    }
}
