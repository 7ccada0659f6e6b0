/*
 * Shares the given news item, together with its issue and section, through the activity's
 * presenter.
 */
package app.prirolix

import app.news.NewsItemWithSection as NewsItemWrapper
import app.reader.ArticleReaderData as NewsItemsData
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity

suspend fun showArticleCoroutine(activity: ArticleReaderActivity, newsItemsData: NewsItemsData, newsItemWrapper: NewsItemWrapper) {
    activity.articleReaderPresenter.shareNewsItem(newsItemsData.issue, newsItemWrapper.newsItem, newsItemWrapper.section)
}
