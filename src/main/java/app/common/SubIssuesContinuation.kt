/*
 * Shows the sub-issue picker dialog for a main issue, passing the main issue and its sub-issues as
 * dialog arguments, then hides the screen's root view whether or not the dialog opened.
 */
package app.common

import timber.log.Timber

import android.os.Bundle
import app.mvp.BaseFragment
import app.common.MainBaseFragment
import app.model.api.IssueResponse
import app.ui.dialogs.SubmutationsDialog

internal class SubIssuesContinuation(
    private val subIssues: List<IssueResponse>,
    private val presenter: IssueDetailPresenter,
    private val mainIssue: IssueResponse
) {
    public final fun invokeSuspend() {
        Timber.d("getSubIssues onNext: ${this.subIssues}")
        val fragment = this.presenter.view as? MainBaseFragment
        if (fragment != null) {
            // Looking up the same tag that is used at show time means this path adds at most one
            // SubmutationsDialog at a time.
            if (fragment.getChildFragmentManager().findFragmentByTag("SubmutationsDialog") != null) {
                Timber.w("onGetSubIssues-> initDialogFragment: SubmutationsDialog already added, do not open second dialog.")
            } else {
                val dialog = SubmutationsDialog()
                val args = Bundle()
                args.putParcelable("EXTRA_MAINISSUE", this.mainIssue)
                // The list is copied into an ArrayList because the Bundle call takes that type.
                args.putParcelableArrayList("EXTRA_SUBISSUELIST", ArrayList(this.subIssues))
                dialog.setArguments(args)
                dialog.show(fragment.getChildFragmentManager(), "SubmutationsDialog")
            }
        }

        (this.presenter.view as? BaseFragment)?.hideRootView()
    }
}
