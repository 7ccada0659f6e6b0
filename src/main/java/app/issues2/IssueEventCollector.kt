/*
 * Updates the rows of an IssueItemAdapter from one of two streams, chosen by the mode passed in.
 * Mode 0 reads each value as a PageProgressState and copies capped download progress and pause
 * state onto matching issues. Any other mode reads an IssueEvent and changes the active, readable
 * or download state, or toggles a spinner. Each change is written into the issue objects in
 * owner.issues first, then announced with notifyItemChanged and a payload.
 */
package app.issues2

import app.events.ActiveStatusEvent
import app.events.IssueEvent
import app.events.CenterSpinnerEvent
import app.events.DeletedStatusEvent
import app.events.IsReadableEvent
import app.events.PageProgressState
import timber.log.Timber
import app.mvp.BaseFragment
import app.ui.dialogs.SubmutationsDialog
import app.util.logDebug
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects either download progress states (mode 0) or issue events (any other mode) for the adapter.
 */
class IssueEventCollector(private val owner: IssueItemAdapter, private val mode: Int) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        if (mode == 0) {
            // A mode 0 collector must only receive PageProgressState values; anything else fails
            // this cast.
            val state = value as PageProgressState
            val issueList = owner.issues
            var index = 0
            // With an empty map, no issue is touched and nothing is redrawn.
            if (state.progressByIssue.isNotEmpty()) {
                for (issue in issueList) {
                    val issueProgress = state.progressByIssue[issue.issueId]
                    if(issueProgress != null) {
                        var progress = issueProgress.progress
                        // Progress above 100 is capped, so 130.5 becomes 100 and a finished
                        // download compares as exactly 100 below.
                        if(progress > 100f) {
                            progress =  100f
                        }
                        issue.downloadProgress = progress
                        issue.isDownloadPaused = issueProgress.paused
                        // A finished download at 100 is always redrawn. Partial progress is
                        // redrawn only when the listener is a resumed BaseFragment or
                        // SubmutationsDialog; any other listener skips it.
                        val resumed = if(progress >= 100f) true else when (val listener = owner.listener) {
                            is BaseFragment -> listener.isResumed
                            is SubmutationsDialog -> listener.isResumed
                            else -> false
                        }
                        if(resumed) {
                            // A progress of -1 is stored on the issue but does not trigger a
                            // redraw.
                            if(progress != -1f) {
                                owner.notifyItemChanged(index, 1)
                            }
                        }
                    }
                    // Counted for every issue, matched or not, so index stays equal to the issue's
                    // position in owner.issues.
                    index++
                }
            }
        } else {
            // Any non-zero mode expects IssueEvent values; other types fail this cast.
            val event = value as IssueEvent
            val issueList = owner.issues
            if (event is ActiveStatusEvent) {
                Timber.d(owner.getDebugName() + " -> IssueEvent -> collect ActiveStatus event: " + event)
                val issueId = event.issueId
                val isActive = event.isActive
                // Only the first issue with this id is changed.
                val issue = issueList.firstOrNull { it.issueId == issueId }
                if (issue != null) {
                    Timber.d(owner.getDebugName() + " -> toggleActiveIcon " + issueId)
                    issue.isActive = isActive
                    owner.notifyItemChanged(owner.indexOfIssue(issueId), 10)
                }
            } else if (event is DeletedStatusEvent) {
                Timber.d(owner.getDebugName() + " -> IssueEvent -> collect DeletedStatus event: " + event)
                val issueIds = event.issueIds
                Timber.d(owner.getDebugName() + " -> handleDeleteIssueEvent issueIds: " + issueIds)
                if (issueIds.isNotEmpty()) {
                    // In the MYISSUES view, deleted issues leave the list. In other views the rows
                    // stay, but are marked unreadable with progress reset to -1.
                    if (owner.type == IssueItemType.MYISSUES) {
                        Timber.d(
                            "IssueEvent -> Removing deleted issue (triggered from automatic deletion) from my issues view"
                        )
                        owner.removeItems(issueIds.toMutableList())
                    } else {
                        for (issueId in issueIds) {
                            val issue = issueList.firstOrNull { it.issueId == issueId }
                            if (issue != null) {
                                Timber.d(owner.getDebugName() + " -> toggleDownloadIconAfterDelete " + issueId)
                                issue.isReadable = false
                                issue.downloadProgress = -1f
                                owner.notifyItemChanged(owner.indexOfIssue(issueId), 1)
                            }
                        }
                    }
                }
            } else if (event is IsReadableEvent) {
                Timber.d(owner.getDebugName() + " -> IssueEvent.IsReadable -> issueId=" + event.issue.id)
                val issueId = event.issue.id
                var index = 0
                for (issue in issueList) {
                    val bundleIssues = issue.subIssues
                    val currentId = issue.issueId
                    // A bundle gets updated when its first issue became readable
                    if (bundleIssues != null && bundleIssues.isNotEmpty() && bundleIssues[0].issueId == issueId) {
                        Timber.d(owner.getDebugName() + " -> updateIssueDownloaded update buendel: " + currentId)
                        owner.notifyItemChanged(index, 1)
                    }
                    // This check runs separately from the bundle check above, so one row can be
                    // notified twice for the same event.
                    if (currentId == issueId) {
                        Timber.d(owner.getDebugName() + " -> updateIssueDownloaded " + issueId)
                        issue.isReadable = true
                        owner.notifyItemChanged(index, 1)
                    }
                    index++
                }
            } else if (event is CenterSpinnerEvent) {
                Timber.d(owner.getDebugName() + " -> IssueEvent -> collect CenterSpinner event: " + event)
                // The position is used without checking that the issue is in the list.
                val position = owner.indexOfIssue(event.issueId)
                val payload = if (event.show) 6 else 7
                owner.notifyItemChanged(position, payload)
            }
        }
    }
}
