/*
 * Builds the row list: it fetches the row configurations, then requests each row's shelf issues
 * one after another and pushes non-empty rows into the fragment's adapter as they arrive. Both
 * calls return SuccessResult or ErrorResult. Errors are only logged, and a failed or empty row is
 * skipped while later rows continue. finishLoading runs after either outcome. shouldInvokeRestCall
 * throttles automatic loads with a timestamp kept in preferences.
 */
package app.calvitra

import androidx.lifecycle.lifecycleScope
import app.data2.DataManager
import kotlinx.coroutines.launch
import app.model.api.IssueResponse
import app.model.api.ShelfIssuesRequest
import app.model.api.ShelfIssuesRequestCriteria
import app.mvp.BasePresenter
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.settings.PreferenceStore
import timber.log.Timber
import app.util.logDebug
import app.data2.FetchIssuesAction
import app.data2.getShelfIssues
import javax.inject.Inject

class CalviTraPresenter @Inject constructor(
    private val dataManager: DataManager,
    private val mPreferencesHelper: PreferenceStore
) : BasePresenter<CalviTraFragment>() {

    suspend fun loadCalviTraRows(isRefresh: Boolean) {
        checkAttached()
        // Only initial loads show the root view; finishLoading hides it again, while a refresh
        // relies on the swipe indicator instead.
        if (!isRefresh) view?.showRootView()

        when (val result = dataManager.runWithContext { FetchIssuesAction(dataManager)() }) {
            is SuccessResult -> {
                val calviTraRows = result.data
                Timber.d("getCalviTraRows: $calviTraRows")

                view?.apply {
                    calviTraRowAdapter.apply {
                        // The adapter is cleared only on success, so a failed configuration fetch
                        // leaves the rows already shown in place.
                        rows.clear()
                        notifyDataSetChanged()
                    }
                }

                // Each getShelfIssues call is awaited before the next, so adapter order follows
                // configuration order with skipped rows left out.
                calviTraRows.forEachIndexed { index, calvitraRowConfig ->
                    val criteria = ShelfIssuesRequestCriteria(
                        calvitraRowConfigId = calvitraRowConfig.categoryId ?: 0
                    )
                    val request = ShelfIssuesRequest(
                        page = 0,
                        size = calvitraRowConfig.pageSize ?: 1,
                        criteria = criteria
                    )

                    when (val shelfIssuesResult = dataManager.runWithContext { dataManager.getShelfIssues(request) }) {
                        is SuccessResult -> {
                            val shelfIssuesResponse = shelfIssuesResult.data
                            if (shelfIssuesResponse.issueResponse.isEmpty()) {
                                Timber.d("getCalviTraRows -> getShelfIssues -> (pos: $index): NO ISSUES")
                            } else {
                                // Readability comes from the local database before the row becomes
                                // visible.
                                shelfIssuesResponse.issueResponse.forEach { issue: IssueResponse ->
                                    issue.isReadable = dataManager.databaseHelper.isIssueReadable(issue.issueId)
                                }

                                calvitraRowConfig.shelfIssuesResponse =
                                    shelfIssuesResponse
                                Timber.logDebug("getCalviTraRows -> getShelfIssues -> (pos: $index): calvitraRowConfig=$shelfIssuesResponse")
                                view?.apply {
                                    calviTraRowAdapter.apply {
                                        rows.add(calvitraRowConfig)
                                        // The new row's index is the last one; for example, after
                                        // the third added row, rows.size is 3 and item 2 is
                                        // inserted.
                                        notifyItemInserted(rows.size - 1)
                                    }
                                }
                            }
                        }

                        is ErrorResult -> {
                            Timber.e(shelfIssuesResult.error, "getCalviTraRows -> getShelfIssues -> (pos: $index): ${shelfIssuesResult.error.message}")
                        }
                    }
                }
            }

            is ErrorResult -> {
                Timber.e(result.error, "getCalviTraRows error")
            }
        }

        // Reached after both success and error, so the loading indicators are always reset.
        finishLoading(isRefresh)
    }

    private fun finishLoading(isRefresh: Boolean) {
        if (isRefresh) {
            view?.apply {
                if (binding!!.swipeRefresh.isRefreshing) {
                    binding!!.swipeRefresh.isRefreshing = false
                }
            }
        } else {
            view?.hideRootView()
        }
    }

    // Fetches again when the first row is empty or 15 minutes have passed since the last fetch
    fun shouldInvokeRestCall(firstRowEmpty: Boolean): Boolean {
        // With the default 0 the first check always passes. For example, a saved 1,000,000 and a
        // current 1,900,001 differ by 900,001, which is above 900,000, so the call returns true; a
        // difference of exactly 900,000 returns false unless the first row is empty.
        return if (firstRowEmpty ||
            System.currentTimeMillis() -
            mPreferencesHelper.prefs.getLong("LAST_CHECK_REST_CALVITRA", 0L) > 900000L
        ) {
            val currentTimeMillis = System.currentTimeMillis()
            val editor = mPreferencesHelper.prefs.edit()
            // The timestamp is written when the decision is made, before any load result is known.
            editor.putLong("LAST_CHECK_REST_CALVITRA", currentTimeMillis)
            editor.apply()
            Timber.d("CalviTra: 15 minutes passed, do call again")
            true
        } else {
            false
        }
    }

    fun onFetchingDataNeeded() {
        view?.apply {
            Timber.d("$screenName -> onFetchingDataNeeded()")
            // The load runs in the fragment's lifecycleScope, so it is cancelled when the fragment
            // is destroyed.
            lifecycleScope.launch {
                loadCalviTraRows(false)
            }
        }
    }
}
