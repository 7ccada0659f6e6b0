package app.search

import app.issue.open.IssueOpenHandler2
import app.issue.open.IssueOpenMetaData
import at.apa.pdfwlclient.ui.search.SearchActivity

suspend fun openIssueOrSearch(issueParams: SearchResult, activity: SearchActivity){
    // A selected result opens its issue at the hit's news item and page; otherwise the presenter
    // updates the issue file.
    if (issueParams.selected) {
        // The given issue opens at the hit's news item, or else its page.
        val open: IssueOpenMetaData = IssueOpenMetaData(newsItemId = issueParams.newsItemId, pageId = issueParams.pageId)
        (activity.preferences as IssueOpenHandler2).openIssue2(issueParams.issueId, open, activity.repository, null)
    } else {
        activity.searchPresenter.updateIssueFile(issueParams)
    }
}
