/*
 * Handles an issue refused for an invalid subscription by opening the fragment's auth view for
 * that issue. Both branches pass the same arguments: the error goes through unchanged unless
 * auto-logout is set, in which case a copy gets a login string resource as its message. Only the
 * logging differs by variant. The fragment's authViewManager, loginLauncher, screenName and
 * maintenanceHandler are read at call time.
 */
package app.common

import app.issue.open.AboErrorWrapper
import app.model.api.IssueResponse
import timber.log.Timber
import at.apa.pdfwlclient.R

/**
 * Handles invalid abo exceptions by opening auth view for issue after invalid abo.
 */
internal class InvalidAboHandler(
    private val fragment: MainBaseFragment,
    private val variant: Int
) : (IssueResponse, AboErrorWrapper, Boolean) -> Unit {

    override fun invoke(issue: IssueResponse, aboError: AboErrorWrapper, isOauth2AutoLogout: Boolean) {
        // Variant 0 logs at info level with the issue id only. Any other value logs at debug level
        // and adds the auto-logout flag.
        when (variant) {
            0 -> {
                Timber.i("handleInvalidAboException in MainBaseFragment with issueId=" + issue.issueId)
                // The result code and customer error code are kept and only the message is
                // replaced, so the auth view still sees the original codes.
                val aboErrorToPass = if (isOauth2AutoLogout) AboErrorWrapper(
                    aboResultCode = aboError.aboResultCode,
                    aboCustomerErrorCode = aboError.aboCustomerErrorCode,
                    aboErrorMessage = fragment.requireActivity().getString(R.string.issue_open_abo_login)
                ) else aboError
                // maintenanceHandler must be non-null here, or the !! throws before the auth view
                // opens. The issue date is formatted with its default format.
                fragment.authViewManager.openAuthViewForIssueAfterInvalidAbo(
                    fragment,
                    fragment.loginLauncher,
                    fragment.screenName,
                    issue.issueId,
                    issue.mutation.name,
                    issue.mutation.shortcut,
                    null,
                    fragment.maintenanceHandler!!.formatDateDefault(issue.issueDate),
                    issue.firstPageThumbUrl,
                    aboErrorToPass
                )
            }
            else -> {
                Timber.d("handleInvalidAboException in MainBaseFragment with issueId=" + issue.issueId + ", isOauth2AutoLogout=" + isOauth2AutoLogout)
                val aboErrorToPass = if (isOauth2AutoLogout) AboErrorWrapper(
                    aboResultCode = aboError.aboResultCode,
                    aboCustomerErrorCode = aboError.aboCustomerErrorCode,
                    aboErrorMessage = fragment.requireActivity().getString(R.string.issue_open_abo_login)
                ) else aboError
                // Same call as the variant 0 branch, so any change to the arguments must be made
                // in both places.
                fragment.authViewManager.openAuthViewForIssueAfterInvalidAbo(
                    fragment,
                    fragment.loginLauncher,
                    fragment.screenName,
                    issue.issueId,
                    issue.mutation.name,
                    issue.mutation.shortcut,
                    null,
                    fragment.maintenanceHandler!!.formatDateDefault(issue.issueDate),
                    issue.firstPageThumbUrl,
                    aboErrorToPass
                )
            }
        }
    }
}
