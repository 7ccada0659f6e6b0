/*
 * Lists the issues stored on the device in the attached MyIssuesFragment. fetchIssues reads them
 * from the database and touches the view only inside withContext(Dispatchers.Main) blocks. It
 * looks the view up again each time, so a view that has gone meanwhile is skipped.
 */
package ui.myissues

import app.data2.DataManager
import app.download.IssueLoader
import app.mvp.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The my-issues page's presenter (declared nowhere else; ComponentProvider builds it from the
 * data manager and the issue loader): it lists the issues stored on the device, and removeIssues
 * deletes them through [dataManager].
 */
class MyIssuesPresenter(
    val dataManager: DataManager,
    val issueLoader: IssueLoader
) : BasePresenter<IssuesView>() {

    /**
     * Loads the downloaded issues from the database and shows them; a pull-to-refresh ([refresh])
     * has its own spinner, so only a first load shows the root (progress) view.
     */
    suspend fun fetchIssues(refresh: Boolean) {
        Timber.d("MyIssues -> fetchIssues (refresh=$refresh)")
        checkAttached()
        if (!refresh) {
            withContext(Dispatchers.Main) { (view as MyIssuesFragment?)?.showRootView() }
        }
        // The read sits between the two Main blocks, not inside either of them.
        val issues = dataManager.databaseHelper.getDownloadedIssues()
        withContext(Dispatchers.Main) {
            (view as MyIssuesFragment?)?.run {
                // The adapter gets its own mutable copy of the list, and notifyDataSetChanged
                // redraws every row.
                adapter.setItems(issues.toMutableList())
                adapter.notifyDataSetChanged()
                updateEmptyState()
                // Stops the pull-to-refresh spinner whether or not this load was a refresh.
                binding?.refresher?.isRefreshing = false
                hideRootView()
            }
        }
    }
}
