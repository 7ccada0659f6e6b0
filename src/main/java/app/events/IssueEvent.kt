package app.events

import app.article2.Issue

/**
 * What the download and parse steps report about one issue, posted on EventBus: the issue
 * readers, the open manager, the widgets and the bookmark and search lists react to them.
 */
sealed class IssueEvent

/** The download of the issue failed. */
data class DownloadFailedEvent(val issueId: String) : IssueEvent()

/** Every item of the issue is downloaded. */
data class FullyDownloadedEvent(val issueId: String) : IssueEvent()

/** The issue is saved and can be opened. */
data class IsReadableEvent(val issue: Issue) : IssueEvent()

/** The issues with these ids were deleted. */
data class DeletedStatusEvent(val issueIds: List<String>) : IssueEvent()

/** A reader showing this issue has to close it (deleted, or its download links expired). */
data class CloseIssueEvent(val issueId: String) : IssueEvent()

/** The page with this id is downloaded and saved. */
data class PageReadyEvent(val pageId: String) : IssueEvent()

/** The section with this id is downloaded and saved. */
data class SectionReadyEvent(val sectionId: String) : IssueEvent()

/** The PDF download gave up after its retries. */
object PdfDownloadFailedEvent : IssueEvent()

/** An issue became active or inactive on the server (the debug dialog sets it): the issue lists redraw it. */
data class ActiveStatusEvent(val issueId: String, val isActive: Boolean) : IssueEvent()

/** Show or hide the spinner in the middle of an issue's tile while it opens. */
data class CenterSpinnerEvent(val issueId: String, val show: Boolean) : IssueEvent()
