package app.search

import app.issue.open.IssueOpenHandler2
import app.issue.open.IssueOpenMetaData
import app.issue.open.IssueOpenSource
import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun openIssueOrSearch(issueParams: SearchResult, activity: SearchActivity){
    // A selected result opens its issue at the hit's news item and page; otherwise the presenter
    // updates the issue file.
    if (issueParams.selected) {
        // openLatestIssue is false, so the given issue opens, not the latest.
        val open: IssueOpenMetaData = IssueOpenMetaData(openLatestIssue = false, newsItemId = issueParams.newsItemId, pageId = issueParams.pageId, openLatest = null, openSource = IssueOpenSource.Search)
        (activity.issueOpenManager as IssueOpenHandler2).openIssue2(issueParams.issueId, open, activity.issueOpenActivityHandler, null)
    } else {
        activity.searchPresenter.updateIssueFile(issueParams)
    }
}
