/*
 * Runs the article reader menu's actions against the activity it was built with, reading its
 * current data, preferences and web views at the time of each call. Read aloud and search depend
 * on the loaded issue data, share goes through NewsItemFinder and showArticleCoroutine, print and
 * the PDF switch depend on the current item, and dark mode and text size write preferences and
 * then push the change into every web view by JavaScript.
 */
package listener

import android.text.TextUtils
import app.articlereader.ReaderMenuItem
import app.audio.AudioNavigator
import app.audio.playlist.PlaylistRequest
import at.apa.pdfwlclient.R

import androidx.lifecycle.lifecycleScope
import app.article2.NewsItem
import app.prirolix.showArticleCoroutine
import app.reader.NewsItemFinder
import app.search.BundleFactory
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import kotlinx.coroutines.launch
import readermenu.ReaderMenuListener
import timber.log.Timber

/**
 * The actions of the article reader's options menu (ReaderMenuHelper.open), run on the reader
 * activity: share hands the article with its issue and section to the presenter's share; read
 * aloud opens the issue's read-aloud playlist; the other rows go to onMenuItemClick, the text
 * size buttons to onSwitchChanged.
 */
class MenuClickListener(private val activity: ArticleReaderActivity) : ReaderMenuListener {

    /**
     * Read aloud: the issue's read-aloud playlist opens at the current article (the TTS branch of
     * the R8 merge app/widget/config/ClickDispatcher's kind 1). An issue without articles, or one
     * whose texts are not all downloaded, shows a message instead.
     */
    fun onReadAloud() {
        // A null data set and an empty list both count as no articles and take the else branch.
        val items = activity.newsItemsData?.newsItems
        if (items != null && items.isNotEmpty()) {
            if (activity.newsItemsData != null && !activity.newsItemsData!!.issue.isFullyDownloaded) {
                activity.showErrorMessage(R.string.dialog_issue_not_playable_with_fallback_demo)
            } else {
                // Passes the issue and the current article id with PlaylistRequest.ArticleReader
                // as the request kind.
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
        // Ends silently when no data is loaded or the item's id is not found in it.
        val data = activity.newsItemsData ?: return
        val newsItemWrapper = NewsItemFinder.find(data, newsItem.id) ?: return
        // Launched in the activity's lifecycle scope, so the coroutine is cancelled if the
        // activity is destroyed.
        activity.lifecycleScope.launch { showArticleCoroutine(activity, data, newsItemWrapper) }
    }

    /**
     * The menu's bookmark, ePaper, print, dark mode and search rows (the R8 merge
     * app/widget/config/ClickDispatcher's kind 1, whose TTS and share branches stand above).
     */
    fun onMenuItemClick(menuItem: ReaderMenuItem) {
        val articleReaderActivity = activity
        if (menuItem == ReaderMenuItem.BOOKMARK) {
            // Launched and not awaited, so the menu returns before the bookmark is toggled.
            articleReaderActivity.lifecycleScope.launch { articleReaderActivity.toggleBookmark() }
        } else if (menuItem == ReaderMenuItem.PDFREADER) {
            // Only items with a page id switch to the PDF reader (at that page), and the
            // article reader closes after that start.
            articleReaderActivity.getCurrentNewsItem()?.let { newsItem ->
                if (!TextUtils.isEmpty(newsItem.pageId)) {
                    articleReaderActivity.startActivity(
                        PDFReaderActivity.createIntent(
                            articleReaderActivity,
                            articleReaderActivity.issueId,
                            newsItem.pageId,
                            -1
                        )
                    )
                    articleReaderActivity.finish()
                }
            }
        } else if (menuItem == ReaderMenuItem.PRINT) {
            // Printing needs both a current web view and a current news item; if
            // either is null nothing happens.
            articleReaderActivity.getCurrentWebView()?.let { webView ->
                articleReaderActivity.getCurrentNewsItem()?.let { newsItem ->
                    articleReaderActivity.printHelper.print(
                        articleReaderActivity,
                        webView.title,
                        webView.url,
                        newsItem
                    )
                }
            }
        } else if (menuItem == ReaderMenuItem.DARKMODE) {
            // The mode is flipped and stored before the adapter and theme are
            // refreshed, so both read the new value.
            val darkMode = !articleReaderActivity.preferencesHelper.isArticleReaderDarkMode()
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the reads below already see the new value.
            articleReaderActivity.preferencesHelper.prefs.edit().putBoolean("ARTICLEREADER_DARKMODE", darkMode).apply()
            // A null adapter skips only the rebinding; theme and web views still change.
            articleReaderActivity.articleAdapter?.notifyDataSetChanged()

            articleReaderActivity.applyThemeColors()

            // The stored value is read again here, so the script and background follow
            // what was just saved.
            val darkModeJavascript = if (articleReaderActivity.preferencesHelper.isArticleReaderDarkMode()) "setDark()" else "setLight()"
            Timber.d("ArticleReader (" + articleReaderActivity.issueId + ") -> setDarkModeToWebViews: " + darkModeJavascript)
            // Each web view gets both the background colour and the script, so already loaded
            // pages switch mode without a reload.
            for (webView in ArticleReaderActivity.getWebViews(articleReaderActivity)) {
                if (articleReaderActivity.preferencesHelper.isArticleReaderDarkMode()) webView.setBackgroundColor(articleReaderActivity.getColor(R.color.newsticker_darkmode_bg))
                else webView.setBackgroundColor(articleReaderActivity.getColor(R.color.newsticker_lightmode_bg))

                // call js method setDark() or setLight() depending on current mode
                webView.loadUrl("javascript:$darkModeJavascript")
            }
        } else if (menuItem == ReaderMenuItem.SEARCH) {
            val newsItemsData = articleReaderActivity.newsItemsData
            // With no data loaded the search row does nothing.
            if (newsItemsData != null)
                // Search is scoped to the first sub-issue; an issue with no sub-issues
                // throws here.
                BundleFactory.openSearch(
                    articleReaderActivity,
                    null,
                    articleReaderActivity.issueId,
                    newsItemsData.issue.subIssues[0].getTitle()
                )
        }
    }

    /**
     * Text size: [isChecked] makes the articles' text larger, else smaller, by 10 % (from 50 to
     * 200 %); the size is stored where the reader's pages read it and set on the pages shown.
     */
    override fun onSwitchChanged(isChecked: Boolean) {
        val prefs = activity.preferencesHelper.prefs
        // Steps the stored size by 10 and clamps it: no stored value gives 110 or 90, while a
        // stored 195 plus 10 gives 205, clamped to 200.
        val textSize = (prefs.getInt("HTMLREADER_CURRENT_TEXT_SIZE", 100) + if (isChecked) 10 else -10).coerceIn(50, 200)
        // Saved under the key it was read from, so each tap steps from the last saved size.
        prefs.edit().putInt("HTMLREADER_CURRENT_TEXT_SIZE", textSize).apply()
        // Shows, for example, 110%; nothing is set if the popup has no title view.
        activity.popupWindowMenu.titleView?.text = "$textSize%"
        // Every web view gets setFontSize with the plain percentage, so pages already shown resize
        // at once.
        for (webView in ArticleReaderActivity.getWebViews(activity)) webView.loadUrl("javascript:setFontSize($textSize)")
    }
}
