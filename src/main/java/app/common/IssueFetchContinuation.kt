/*
 * Applies the result of an issue lookup to the shelf screen. A success opens the issue bottom
 * sheet, and an error is logged and shown as a generic message. A missing result counts as invalid
 * parameters. In each case the root view is hidden when the view is a BaseFragment.
 */
package app.common

import timber.log.Timber

import app.R
import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import app.issue.IssueBottomSheetFragment
import app.issue.SearchSource
import app.mvp.BaseFragment
import app.common.MainBaseFragment
import app.model.api.IssueResponse
import kotlin.jvm.internal.Ref

internal class IssueFetchContinuation(
    private val resultRef: Ref.ObjectRef<Result<*>?>,
    private val presenter: IssueDetailPresenter,
    private val pageId: String?,
    private val newsItemId: String?,
    private val position: Int,
) {
    /**
     * Returns Unit or null for a missing result, depending on whether the view is a BaseFragment;
     * otherwise it returns the result object itself.
     */
    public final fun invokeSuspend(): Any? {
        val loadedIssueResponse = this.resultRef.element
        if (loadedIssueResponse == null) {
            Timber.w("getIssueFromBackendById -> lacks valid parameters")
            val view = this.presenter.view as? BaseFragment
            if (view != null) {
                view.hideRootView()
                return Unit
            }
            return null
        } else {
            if (loadedIssueResponse is SuccessResult) {
                val loadedIssue = loadedIssueResponse.data as IssueResponse
                Timber.d("getIssueFromBackendById -> ${loadedIssue}")
                val fragment = this.presenter.view as? MainBaseFragment
                // The bottom sheet opens only when the view is a MainBaseFragment, in its child
                // fragment manager, with the page id, news item id and position passed through.
                if (fragment != null) {
                    IssueBottomSheetFragment.newInstance(
                        SearchSource.OTHER,
                        loadedIssue,
                        null,
                        this.pageId,
                        this.newsItemId,
                        this.position
                    )
                        .showBottomSheet(fragment.getChildFragmentManager())
                }

                (this.presenter.view as? BaseFragment)?.hideRootView()
            }

            if (loadedIssueResponse is ErrorResult) {
                val error = loadedIssueResponse.error
                Timber.e(error, "getIssueFromBackendById -> Error while getIssueFromBackendById")
                (this.presenter.view as? BaseFragment)?.hideRootView()
                (this.presenter.view as? BaseFragment)?.showMessageResource(R.string.oops_something_went_wrong)
            }

            return loadedIssueResponse
        }
    }
}
