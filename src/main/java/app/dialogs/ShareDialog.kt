/*
 * Fetches a share link for a news item on the IO dispatcher within the activity's lifecycle scope,
 * then offers the link through the system chooser or shows an error.
 */
package app.dialogs

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.data2.createShareLink
import app.model.api.ShareLinkRequest
import app.mvp.BaseActivity
import app.settings.PreferredReaderType
import at.apa.pdfwlclient.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Shares a news item of an issue from a reader: the backend makes its share link, which is offered to
 * the apps that send text; without a link the reader shows the connection error.
 */
fun sharePage(activity: BaseActivity, readerType: PreferredReaderType, issueId: String, newsItemId: String) {
    // Resolved on the calling thread before the coroutine starts.
    val dataManager = activity.activityComponent.appComponent.dataManagerProvider.get()
    // If the activity is destroyed before the link arrives, the scope cancels the coroutine, and
    // neither the chooser nor the error appears.
    activity.lifecycleScope.launch {
        Timber.d("Share -> sharePage($readerType, issueId=$issueId, newsItemId=$newsItemId)")
        val url = try {
            withContext(Dispatchers.IO) {
                // A non-numeric issueId such as "abc" makes toInt throw, which the catch below
                // turns into the error path, while a non-numeric newsItemId just becomes null.
                dataManager.createShareLink(ShareLinkRequest(issueId.toInt(), newsItemId.toIntOrNull())).url
            }
        } catch (e: Exception) {
            Timber.e(e, "Share -> sharePage failed")
            null
        }
        // An empty URL is treated as a failure, just like a thrown call.
        if (url.isNullOrEmpty()) {
            activity.showErrorMessage(R.string.str_webconnection_failed)
            return@launch
        }
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
