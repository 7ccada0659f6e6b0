package app.prirolix

import app.reader.NewsItemFinder as NewsItemLookup
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity

/**
 * Nothing happens until news items are loaded and the current newsItemId is found in them.
 */
suspend fun showSectionCoroutine(activity: ArticleReaderActivity) {
    val newsItemsData = activity.newsItemsData
    if (newsItemsData != null) {
        val newsItemWrapper = NewsItemLookup.find(newsItemsData, activity.newsItemId)
        val newsItem = newsItemWrapper?.newsItem

        if (newsItem != null) {
            // Bookmarks the article the reader is currently showing, or removes its bookmark.
            activity.articleReaderPresenter.setBookmarked(newsItem)
        }
    }
}
