package app.common

import app.mvp.BaseFragment

/**
 * The step before an issue lookup: shows the attached screen's root (progress) view, which the
 * lookup's continuations hide again when the result or the error is in.
 */
fun runIssueLookupPrep(presenter: IssueDetailPresenter) {
    (presenter.view as? BaseFragment)?.showRootView()
}
