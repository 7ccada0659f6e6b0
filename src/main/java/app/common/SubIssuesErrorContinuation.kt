/*
 * Handles a failed sub-issue lookup by first hiding the root view. It shows RatingDialog through
 * showOnce only when the view is a MainBaseFragment and the error is an ApiError of type
 * HTTP_ERROR caused by an UnknownHostException. Every error is logged at debug level.
 */
package app.common

import timber.log.Timber

import app.imagecache.ErrorType as ErrorKind
import app.imagecache.ApiException as ApiError
import app.mvp.BaseFragment
import app.common.MainBaseFragment
import ui.offlineinfo.RatingDialog
import java.net.UnknownHostException

internal class SubIssuesErrorContinuation(
    private val presenter: IssueDetailPresenter,
    private val error: Throwable
) {
    public final fun invokeSuspend() {
        (this.presenter.view as? BaseFragment)?.hideRootView()
        if (this.error is ApiError) {
            val fragment = this.presenter.view as? MainBaseFragment
            if (fragment != null
                && (this.error as ApiError).type === ErrorKind.HTTP_ERROR
                && (this.error as ApiError).cause is UnknownHostException
            ) {
                val ratingDialog = RatingDialog()
                ratingDialog.showOnce(fragment.getParentFragmentManager())
            }
        }
        Timber.d("getSubIssues exception: ${this.error.message}")
    }
}
