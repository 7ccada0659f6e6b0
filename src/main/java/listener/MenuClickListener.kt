package listener

import androidx.lifecycle.lifecycleScope
import app.article2.NewsItem
import app.prirolix.showArticleCoroutine
import app.reader.NewsItemFinder
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import kotlinx.coroutines.launch

/**
 * The actions of the article reader's options menu (ReaderMenuHelper.open), run on the reader
 * activity: share hands the article with its issue and section to the presenter's share.
 */
class MenuClickListener(private val activity: ArticleReaderActivity) {

    fun onShare(newsItem: NewsItem) {
        val data = activity.newsItemsData ?: return
        val newsItemWrapper = NewsItemFinder.find(data, newsItem.id) ?: return
        activity.lifecycleScope.launch { showArticleCoroutine(activity, data, newsItemWrapper) }
    }
}
