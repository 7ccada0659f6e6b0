/*
 * Runs the shelf screen's issue, sub-issue and deep-link lookups as suspend calls. Each wraps its
 * DataManager query in runWithContext, then switches to Dispatchers.Main and hands the result to a
 * continuation class that updates the attached view. Before querying, the issue and sub-issue
 * loaders check that a view is attached and run runIssueLookupPrep on the main thread.
 * subscribeGeneralEvents collects GeneralEvents in its own main-thread scope, so the caller owns
 * the returned job.
 */
package app.common

import timber.log.Timber

import android.app.Activity as H_2
import app.data2.DataManager
import app.dispatch3.IssueDetailEventCollector
import app.data2.getSubIssuesById
import app.data2.loadIssueById
import app.data2.loadIssueByMutation
import app.data2.LoadDashboardWidgetConfigByKey
import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import app.model.api.DashboardWidgetConfig
import app.model.api.IssueResponse
import app.mvp.BasePresenter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import state.AppEvent
import state.GeneralEvents
import kotlinx.coroutines.withContext

class IssueDetailPresenter(private val dataManager: DataManager) :
    BasePresenter<ShelfView?>() {


    /**
     * Called by the shelf screen right after it attached itself, before it subscribes to the
     * general events; fails early when the view is not attached.
     */
    fun onViewReady() {
        Timber.d("onViewReady -> ${view?.javaClass?.simpleName}")
        checkAttached()
    }

    /**
    ----------------
    -- Open Issue --
    ----------------
     */
    suspend fun loadIssueById(issueId: String?, pageId: String?, newsItemId: String?, mutationShortCut: String?, date: String?, position: Int) {
        Timber.d("getIssueFromBackendById -> issueId=$issueId, pageId=$pageId, newsItemId=$newsItemId, mutationShortCut=$mutationShortCut, date=$date")
        checkAttached()
        withContext(Dispatchers.Main) {
            runIssueLookupPrep(this@IssueDetailPresenter)
        }
        // Stays null when neither an issue id nor a mutation short cut is given;
        // IssueFetchContinuation treats null as missing parameters and only hides the root view.
        val resultRef: Ref.ObjectRef<Result<*>?> = Ref.ObjectRef()
        // issueId takes priority; mutationShortCut is used only when issueId is null or empty, and
        // a null date becomes an empty string.
        if (!issueId.isNullOrEmpty()) {
            resultRef.element = dataManager.runWithContext { dataManager.loadIssueById(issueId) }
        } else if (!mutationShortCut.isNullOrEmpty()) {
            // The mutation short cut only resolves to an issue id, the issue itself is loaded afterwards
            val mutationResult = dataManager.runWithContext { dataManager.loadIssueByMutation(mutationShortCut, date.orEmpty()) }
            // A failed mutation lookup is rewrapped as a new ErrorResult with the same error, so
            // both steps reach the continuation through one error path.
            resultRef.element = when (mutationResult) {
                is SuccessResult -> dataManager.runWithContext {
                    dataManager.loadIssueById(
                        mutationResult.data.toString()
                    )
                }
                is ErrorResult -> ErrorResult(mutationResult.error)
            }
        }
        withContext(Dispatchers.Main) {
            IssueFetchContinuation(resultRef, this@IssueDetailPresenter, pageId, newsItemId, position).invokeSuspend()
        }
    }
    /**
    --------------------
    -- Open Submenues --
    --------------------
     */
    suspend fun loadSubIssues(mainIssue: IssueResponse) {
        checkAttached()
        withContext(Dispatchers.Main) {
            runIssueLookupPrep(this@IssueDetailPresenter)
        }
        val result = dataManager.runWithContext { getSubIssuesById(mainIssue.issueId, dataManager) }
        if (result is SuccessResult) {
            @Suppress("UNCHECKED_CAST")
            val subissues = result.data as List<IssueResponse>
            for (subIssue in subissues) {
                // Each sub-issue's readability comes from the local database, while its purchase
                // flag is copied from the main issue.
                subIssue.isReadable = dataManager.databaseHelper.isIssueReadable(subIssue.issueId)
                subIssue.isAlreadyPurchased = mainIssue.isAlreadyPurchased
            }
            // An empty list leaves mainIssue.subIssues unchanged, yet the dialog is still opened
            // with that empty list.
            if (!subissues.isEmpty()) {
                mainIssue.subIssues = subissues
            }

            withContext(Dispatchers.Main) {
                SubIssuesContinuation(subissues, this@IssueDetailPresenter, mainIssue).invokeSuspend()
            }
        }

        if (result is ErrorResult) {
            val error = result.error
            withContext(Dispatchers.Main) {
                SubIssuesErrorContinuation(this@IssueDetailPresenter, error).invokeSuspend()
            }
        }

    }
    /**
    ---------------------
    -- Open deep links --
    ---------------------
     */
    suspend fun openDeepLink(host: H_2, deepLink: String?) {
        // A null deepLink is looked up as an empty key; unlike the issue loaders, this path
        // neither checks the attached view nor runs runIssueLookupPrep.
        val result = dataManager.runWithContext { LoadDashboardWidgetConfigByKey(deepLink.orEmpty(), dataManager) }
        if (result is SuccessResult) {
            val config = result.data as DashboardWidgetConfig
            val categoryId = config.categoryId
            // Only a config with a category id opens a shelf; the id becomes an Int shelf id and
            // the shelf is shown on the main thread for the given host activity.
            if (categoryId != null) {
                val shelfId = categoryId.toInt()
                Timber.d("deeplink -> onDeepLink, getDashboardWidgetConfigByKey ${deepLink} -> open Gridshelf")
                withContext(Dispatchers.Main) {
                    ShowShelfCoroutine(host, shelfId, config, null).invokeSuspend(Unit)
                }
            }
        }

        // Lookup errors are only logged and produce no message on screen.
        if (result is ErrorResult) {
            Timber.e(result.error, "Error while getting DashboardWidgetConfigByKey")
        }

    }

    /**
     * Collects the general events for the attached shelf screen until the returned job is
     * cancelled: IssueDetailEventCollector shows each one on the screen, then [onEvent] hears it.
     */
    fun subscribeGeneralEvents(onEvent: (AppEvent) -> Unit): Job =
        CoroutineScope(Dispatchers.Main).launch {
            // One collector instance serves every event of this subscription.
            val collector = IssueDetailEventCollector(this@IssueDetailPresenter)
            GeneralEvents.events.collect { event ->
                collector.emit(event)
                onEvent(event)
            }
        }
}
