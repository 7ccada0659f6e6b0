package app.issue

import android.view.View
import timber.log.Timber

/**
 * Click listener of the issue bottom sheet: action 0 opens the issue, any other action dismisses the sheet.
 */
class IssueClickListener(
    private val fragment: IssueBottomSheetFragment,
    private val action: Int
) : View.OnClickListener {

    /**
     * This listener is shared by both sheet buttons, and the action code given at construction
     * picks the behaviour.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                fragment.issueResponse?.let { currentIssueResponse ->
                    fragment.binding!!.downloadButton.isEnabled = false
                    Timber.d("IssueOpen -> onIssueClick ${currentIssueResponse.issueId} IssueBottomSheet-DownloadButton")
                    fragment.openIssueDetails()
                }
            }
            else -> {
                fragment.dismiss()
            }
        }
    }

}
