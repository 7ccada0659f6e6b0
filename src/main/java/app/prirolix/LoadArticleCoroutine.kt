/*
 * Loads the activity's issue, by its id, through the activity's reader presenter.
 */
package app.prirolix

import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity

suspend fun loadArticleCoroutine(activity: ArticleReaderActivity) {
    activity.getArticleReaderPresenter().loadIssue2(activity.issueId)
}
