package app.prirolix

import app.reader.NewsItemWrapper
import app.reader.NewsItemsData
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity

suspend fun showArticleCoroutine(activity: ArticleReaderActivity, newsItemsData: NewsItemsData, newsItemWrapper: NewsItemWrapper) {
    // Shares the wrapped news item with its issue and issue detail from the given data.
    activity.getArticleReaderPresenter().shareNewsItem(newsItemsData.issue, newsItemWrapper.newsItem, newsItemWrapper.issueDetail)
}
