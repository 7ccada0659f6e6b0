package app.auth

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.issue.open.AboErrorWrapper

/**
 * What the auth view opened for an issue needs: the launcher and fragment that receive its result,
 * the abo error that led there, and the issue (ids, mutation, date, cover) to open afterwards.
 */
data class IssueAuthRequest(
    val launcher: ActivityResultLauncher<Intent>,
    val fragment: Fragment,
    val aboErrorWrapper: AboErrorWrapper,
    val issueId: String,
    val mutationName: String,
    val mutationShortcut: String,
    val formattedDate: String?,
    val newsItemId: String?,
    val thumbnail: String,
)
