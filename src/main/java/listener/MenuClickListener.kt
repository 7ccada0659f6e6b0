package listener

import app.audio.AudioNavigator
import app.audio.playlist.PlaylistRequest
import at.apa.pdfwlclient.R

import androidx.lifecycle.lifecycleScope
import app.article2.NewsItem
import app.prirolix.showArticleCoroutine
import app.reader.NewsItemFinder
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import kotlinx.coroutines.launch

/**
 * The actions of the article reader's options menu (ReaderMenuHelper.open), run on the reader
 * activity: share hands the article with its issue and section to the presenter's share; read
 * aloud opens the issue's read-aloud playlist.
 */
class MenuClickListener(private val activity: ArticleReaderActivity) {

    /**
     * Read aloud: the issue's read-aloud playlist opens at the current article (the TTS branch of
     * the R8 merge app/widget/config/ClickDispatcher's kind 1). An issue without articles, or one
     * whose texts are not all downloaded, shows a message instead.
     */
    fun onReadAloud() {
        val items = activity.newsItemsData?.newsItems
        if (items != null && items.isNotEmpty()) {
            if (activity.newsItemsData != null && !activity.newsItemsData!!.issue.isFullyDownloaded) {
                activity.showErrorMessage(R.string.dialog_issue_not_playable_with_fallback_demo)
            } else {
                AudioNavigator.openAudioPlaylist(
                    activity,
                    PlaylistRequest.ArticleReader,
                    activity.issueId,
                    activity.newsItemId
                )
            }
        } else activity.showErrorMessage(R.string.dialog_no_articles_to_play)
    }

    fun onShare(newsItem: NewsItem) {
        val data = activity.newsItemsData ?: return
        val newsItemWrapper = NewsItemFinder.find(data, newsItem.id) ?: return
        activity.lifecycleScope.launch { showArticleCoroutine(activity, data, newsItemWrapper) }
    }
}
