/*
 * Connects issue opening to the Android UI. It dismisses the issue bottom sheet, shows the
 * device-limit dialog and error messages, and hands issue ids to opener.openIssue2. Both activity
 * results and opens of stored issues end in openIssue2, with this controller as the third
 * argument, so the opener can call back into it. Every dialog, snackbar and fragment lookup uses
 * the activity given at construction.
 */
package app.issue.open

import at.apa.pdfwlclient.R
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import ui.offlineinfo.RatingDialog
import app.issue.IssueBottomSheetFragment
import timber.log.Timber
import app.mvp.BaseActivity
import app.util.showActivitySnackbar
import app.util.showActivitySnackbarResource

class IssueOpenController(
    val activity: Activity,
    private val opener: IssueOpenHandler2
) {
    /**
     * Looks for the sheet by tag in the activity's own fragment manager first, then in the child
     * manager of each top-level fragment, and dismisses the first match it finds. A non-AppCompat
     * activity or a missing sheet does nothing.
     */
    fun closeIssueBottomSheet() {
        Timber.d("IssueOpen: closeIssueBottomSheet()")

        with(activity) {
            when (this) {
                is AppCompatActivity -> {
                    val activityIssueBottomSheetFragment =
                        supportFragmentManager.findFragmentByTag("IssueBottomSheetFragment_FLAG")

                    if (activityIssueBottomSheetFragment != null && activityIssueBottomSheetFragment is IssueBottomSheetFragment) {
                        Timber.d("IssueOpen: closeIssueBottomSheet() via activity/supportFragmentManager")
                        activityIssueBottomSheetFragment.dismiss()
                        return
                    }

                    // Only one level of nesting is searched, so a sheet hosted inside a child
                    // fragment's child is not found.
                    for (fragment in supportFragmentManager.fragments) {
                        // Reading childFragmentManager of a fragment that is not added can throw,
                        // so such fragments are skipped with a warning.
                        if (fragment.isAdded) {
                            val fragmentIssueBottomSheetFragment =
                                fragment.childFragmentManager.findFragmentByTag("IssueBottomSheetFragment_FLAG")
                            if (fragmentIssueBottomSheetFragment != null && fragmentIssueBottomSheetFragment is IssueBottomSheetFragment) {
                                Timber.d("IssueOpen: closeIssueBottomSheet() via fragment/childFragmentManager")
                                fragmentIssueBottomSheetFragment.dismiss()
                                return
                            }
                        } else {
                            Timber.w("IssueOpen: closeIssueBottomSheet(): do not call, fragment is not added!")
                        }
                    }
                }
            }
        }
    }

    /**
     * Only result codes 3080, 3081 and 3085 with a BUNDLE_ISSUE_ID extra reopen an issue, and the
     * optional news item id travels in the metadata. Any other code, missing data or missing id is
     * ignored.
     */
    suspend fun handleActivityResult(result: ActivityResult) {
        Timber.d("handleOnActivityResultForIssueOpening(${result.resultCode},${result.data}")
        when (result.resultCode) {
            3081,
            3085,
            3080 -> if (result.data != null) {
                val issueId = result.data?.getStringExtra("BUNDLE_ISSUE_ID")
                if (issueId != null) {
                    val newsItemId =
                        result.data?.getStringExtra("BUNDLE_NEWSITEM_ID")
                    val issueOpenMetaData = IssueOpenMetaData(newsItemId = newsItemId)
                    opener.openIssue2(issueId, issueOpenMetaData, this, null)
                }
            }
        }
    }

    /**
     * Leaves the place the issue was opened from once a reader is started (or the issue turned out
     * to be unavailable): the issue bottom sheet is closed wherever it is hosted.
     */
    fun navigateBack() = closeIssueBottomSheet()

    /**
     * The dialog is cancelable, and the OK and No buttons call the given lambdas. Cancelling by
     * back press or an outside tap calls neither lambda.
     */
    fun showDeviceLimitDialog(
        onYesClicked: () -> Unit,
        onNoClicked: () -> Unit
    ) {
        Timber.d("IssueOpen: showDeviceLimitDialog()")
        with(activity) {
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.open_issue_question_title))
                .setCancelable(true)
                .setPositiveButton(
                    R.string.ok_button_label,
                    { _, _ ->
                        onYesClicked()
                    }
                )
                .setNegativeButton(R.string.no_button_label, { _, _ ->
                    onNoClicked()
                })
                .create()
                .show()
        }
    }

    /**
     * Opens an issue already stored on the device, at the given page or news item (a deeplink's
     * or shelf's target); the date and mutation are the stored issue's own, so they go unused.
     */
    suspend fun loadIssueByIdAndDate(
        activity: Activity,
        presenter: app.common.IssueDetailPresenter,
        issue: app.article2.Issue,
        pageId: String?,
        newsItemId: String?,
        mutationShortCut: String?,
        date: String?,
        pagePosition: Int
    ) {
        opener.openIssue2(issue.id, IssueOpenMetaData(newsItemId = newsItemId, pageId = pageId, pagePosition = pagePosition), this, null)
    }

    /**
     * NoConnectionError shows a RatingDialog once through the activity's fragment manager, which
     * requires the activity to be a BaseActivity for the cast. The other two kinds show a
     * snackbar, either with a fixed string resource or with the error's own message.
     */
    fun showError(error: IssueOpenError) {
        Timber.d("IssueOpen: showErrorMessage(error: $error)")
        with(activity) {
            when (error) {
                is NoConnectionError ->
                    RatingDialog().showOnce(
                        (this as BaseActivity)
                            .supportFragmentManager
                    )
                is IssueNotAvailableError -> showActivitySnackbarResource(
                    R.string.issue_snackbar_message
                ).show()
                is OtherError -> showActivitySnackbar(error.message).show()
            }
        }
    }
}
