/*
 * Loads shelf or dashboard issue data for GridShelfFragment through DataManager and hands the
 * results to lambdas on the main thread. The boolean "from dashboard" flag picks which loader and
 * request types are used. getIssuesPage only builds and runs a request, and getIssues then
 * consumes its Result, setting each issue's readable state from the database first. Archive-date
 * options depend on application settings with an availablePeriod above zero. The archive-date
 * guidance dialog is shown only while a stored preference flag is still true.
 */
package app.shelf

import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import app.data2.DataManager
import app.data2.getShelfIssues
import app.data2.getShelfMinDate
import app.data2.LoadDashboardLatestIssues
import app.data2.LoadDashboardMinDate
import app.guidance.DialogType
import app.dialogs.GuidanceDialogFactory
import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import app.model.api.DashboardIssueRequest
import app.model.api.DashboardIssueRequestCriteria
import app.model.api.ShelfIssuesRequest
import app.model.api.ShelfIssuesRequestCriteria
import app.model.api.ShelfIssuesResponse
import app.mvp.BasePresenter
import app.settings.PreferenceStore
import timber.log.Timber
import app.util.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GridShelfPresenter(private val dataManager: DataManager,
                         private val preferencesHelper: PreferenceStore) : BasePresenter<GridShelfFragment>() {

    suspend fun getMinIssueDate(isFromDashboard: Boolean, rowConfigId: Int) {
        Timber.i("GridShelfPresenter" + "getMinIssueDate (rowConfigId=" + rowConfigId + ", isFromDashboard=" + isFromDashboard + ")")
        // A view must be attached before any result is delivered.
        checkAttached()

        // Shelf rows use getShelfMinDate and dashboard rows use LoadDashboardMinDate, both run
        // through runWithContext. On success, a null date reaches archiveDateLambda as "". On
        // error, the message is only logged.
        when (val result = if (!isFromDashboard) dataManager.runWithContext { getShelfMinDate(dataManager, rowConfigId) }
        else dataManager.runWithContext { LoadDashboardMinDate(rowConfigId, dataManager) as String? }) {
            is SuccessResult -> withContext(Dispatchers.Main) {
                archiveDateLambda(this@GridShelfPresenter, result.data ?: "")
            }
            is ErrorResult -> Timber.e("GridShelfPresenter" + " -> getMinIssueDate exception = " + result.error.message)
        }
    }

    /**
     * The same page, size, archive date and row id feed either a dashboard or a shelf request.
     */
    suspend fun getIssuesPage(isOpenedFromDashboard: Boolean, rowConfigId: Int, page: Int, pageSize: Int, archiveDate: String): Result<ShelfIssuesResponse> {
        val dataManager = dataManager
        return if (isOpenedFromDashboard) {
            // Dashboard requests put the archive date in dateTo and the row id in widgetConfigId.
            val criteria = DashboardIssueRequestCriteria(dateTo = archiveDate, widgetConfigId = rowConfigId)
            val request = DashboardIssueRequest(page, pageSize, criteria)
            dataManager.runWithContext { LoadDashboardLatestIssues(request, dataManager) as ShelfIssuesResponse }
        } else {
            // Shelf criteria take the row id and archive date by position.
            val criteria = ShelfIssuesRequestCriteria(rowConfigId, archiveDate)
            val request = ShelfIssuesRequest(page, pageSize, criteria)
            dataManager.runWithContext { dataManager.getShelfIssues(request) }
        }
    }

    suspend fun showArchiveDatePicker(fragmentManager: FragmentManager) {
        val addon = dataManager.databaseHelper.getApplicationSettings()
        // A null settings row or a null availablePeriod counts as 0, so the dialog is skipped. A
        // period of 3 passes, but the preference must also still be true (its default).
        if (addon != null && (addon.availablePeriod?.toInt() ?: 0) > 0 &&
                preferencesHelper.prefs.getBoolean("USERGUIDANCE_SHOW_ARCHIVE_DATEPICKER", true)) {
            // The flag is cleared before the dialog is shown, so the guidance appears at most once
            // per stored preference.
            preferencesHelper.prefs.edit().putBoolean("USERGUIDANCE_SHOW_ARCHIVE_DATEPICKER", false).apply()
            GuidanceDialogFactory.create(DialogType.USERGUIDANCE_ARCHIVE_DATEPICKER, 0, 0L).showSafely(fragmentManager)
        }
    }

    suspend fun updateMenuItemVisibility(item: MenuItem, visibleIfAvailable: Boolean) {
        // The item is hidden first, so it ends up visible only when settings exist,
        // availablePeriod is above zero and the caller allows it.
        item.isVisible = false
        val addon = dataManager.databaseHelper.getApplicationSettings()
        if (addon != null && (addon.availablePeriod?.toInt() ?: 0) > 0 && visibleIfAvailable) {
            item.isVisible = true
        }
    }

    suspend fun getIssues(result: Result<ShelfIssuesResponse>, page: Int, isLoadMore: Boolean, forceReload: Boolean) {
        Timber.i("GridShelfPresenter" + " -> getIssues (loadMore=" + isLoadMore + ", pullToRefresh=" + forceReload + ")")
        checkAttached()

        // A pull-to-refresh skips showRootView.
        if (!forceReload) {
            withContext(Dispatchers.Main) { view?.showRootView() }
        }
        if (result is SuccessResult) {
            // Readability is looked up per issueId and written onto each response before the data
            // is passed on, so the lambda sees current values.
            for (issueResponse in result.data.issueResponse) {
                issueResponse.isReadable = dataManager.databaseHelper.isIssueReadable(issueResponse.issueId)
            }
            Timber.d("GridShelfPresenter" + " -> getIssues onNext: " + result.data)
            withContext(Dispatchers.Main) {
                shelfIssuesLambda(isLoadMore, this@GridShelfPresenter, result.data, page, forceReload)
            }
        }

        if (result is ErrorResult) {
            Timber.e(result.error, "GridShelfPresenter" + " -> getIssues exception=" + result.error.message)
            withContext(Dispatchers.Main) {
                // A refresh has its spinner stopped; other loads hide the loading view.
                shelfRefreshLambda(forceReload, this@GridShelfPresenter)
            }
        }
    }
}
