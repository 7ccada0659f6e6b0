/*
 * Starts deleting the given issue ids through the presenter's issueLoader, showing the view's root
 * view before the call and hiding it afterwards; an empty list does nothing.
 */
package ui.myissues

import app.mvp.BaseFragment

fun removeIssues(fragment: MyIssuesFragment, issues: ArrayList<String>) {
    val presenter: MyIssuesPresenter = fragment.myIssuesPresenter

    if (issues.isNotEmpty()) {
        // Called before the view is touched.
        presenter.checkAttached()

        val issuesView: IssuesView? = presenter.view as IssuesView?
        if (issuesView != null) {
            (issuesView as BaseFragment).showRootView()
        }

        presenter.issueLoader.loadIssuesAsync(0L, issues)

        val issuesView2: IssuesView? = presenter.view as IssuesView?
        if (issuesView2 != null) {
            (issuesView2 as BaseFragment).hideRootView()
        }
    }
}
