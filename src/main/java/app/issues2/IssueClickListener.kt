package app.issues2

import android.view.View
import androidx.fragment.app.Fragment
import app.download.refreshCoroutine
import app.model.api.IssueResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

// mode 0 toggles pause/resume of the download, mode 1 forwards the issue to the fragment
class IssueClickListener : View.OnClickListener {
    private val issue: IssueResponse
    private val holder: IssueItemViewHolder
    private val mode: Int

    /**
     * Holder first selects mode 1, issue first selects mode 0; only the argument order tells the
     * two apart, so swapping them at a call site silently changes the behaviour.
     */
    constructor(holder: IssueItemViewHolder, issue: IssueResponse) {
        this.holder = holder
        this.issue = issue
        mode = 1
    }

    constructor(issue: IssueResponse, holder: IssueItemViewHolder) {
        this.issue = issue
        this.holder = holder
        mode = 0
    }

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // The flag is flipped and the UI redrawn before any storage work, so the button
                // reflects the new state immediately.
                issue.isDownloadPaused = !issue.isDownloadPaused
                holder.bindProgress(issue, false)
                val id: String = issue.issueId
                val coroutine = holder.issueLoader
                Timber.d("${holder.getLogTag()} onPauseResumeClick issueId=$id, isDownloadPaused=${issue.isDownloadPaused}")
                if (issue.isDownloadPaused) {
                    // Pausing is persisted on the loader's dispatcher in a fresh scope that is
                    // not tied to the view, while resuming calls removeIssueAsync directly.
                    CoroutineScope(coroutine.defaultDispatcher).launch {
                        coroutine.refreshCoroutine(id, false)
                    }
                } else {
                    coroutine.removeIssueAsync(id)
                }
            }

            else -> {
                // If the fragment does not implement IssueActionListener the click is ignored.
                val fragment: Fragment = holder.listener
                (fragment as? IssueActionListener)?.onIssueDebugInfo(issue)
            }
        }
    }
}
