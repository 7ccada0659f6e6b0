/*
 * Drives the article reader's WebView: it decides when a page may be shown, applies the stored
 * text size once loading ends, and turns every link the page tries to open into an app action.
 * Page hooks read PreferenceStore, while link handling dispatches on case-insensitive URL
 * prefixes. The "MPS." links scroll the reader, open helper browsers, launch video or slideshow
 * screens and send statistics, and mailto links open a mail intent. Most actions go through the
 * activity property, which the owner must set after construction. Every link is consumed, so the
 * WebView itself never navigates to another page.
 */
package ui.articlereader

import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import app.settings.PreferenceStore
import app.stats.StatsWrapperIssue
import app.stats.StatisticsManager
import app.util.UrlHelper
import app.util.logDebug
import app.util.showActivitySnackbarResource
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.ui.video.VideoActivity
import timber.log.Timber
import at.apa.external.statistic.shared.StatsEvent

/**
 * Gets its collaborators from the constructor: the preference store for dark mode and text size,
 * StatisticsManager for addon statistics, UrlHelper for external and in-app browsing, and a plain
 * Context that is used only for the mail intent.
 */
class ArticleReaderWebViewClient(
    private val context: Context,
    private val preferences: PreferenceStore,
    private val clientHelper: StatisticsManager,
    private val urlHelper: UrlHelper
) : WebViewClient() {

    /**
     * Reader screen that link actions work on. While it is null, the scroll, addon and slideshow
     * branches do nothing, but the link is still consumed.
     */
    var activity: ArticleReaderActivity? = null

    /**
     * Shows the WebView only when the page's "dark" query value matches the stored dark-mode
     * setting, and hides it otherwise. A page with no "dark=" in its URL leaves visibility as it
     * was.
     */
    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)
        url?.apply {
            val index = indexOf("dark=")
            if(index != -1) {
                // Keeps everything from "dark=" onward and then drops the key, so
                // "...?dark=true&x=1" becomes "true&x=1". That is why the checks below use
                // startsWith rather than equals.
                val booleanValue = substring(index).replace("dark=", "")
                Timber.i("ArticleReader -> onPageCommitVisible: %s, booleanValue=%s, url=%s", view?.tag, booleanValue, url)

                // A mismatch, for example a URL with "dark=false" while dark mode is on, leaves
                // the view INVISIBLE rather than GONE, so it still takes its place in the layout.
                if(preferences.isArticleReaderDarkMode() && booleanValue.startsWith("true")) {
                    view?.visibility = View.VISIBLE
                } else if(!preferences.isArticleReaderDarkMode() && booleanValue.startsWith("false")) {
                    view?.visibility = View.VISIBLE
                } else {
                    view?.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Runs the page-side setFontSize function only when the stored size differs from the default
     * of 100. A stored 120, for example, loads "javascript:setFontSize(120)".
     */
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        Timber.d("ArticleReader -> onPageFinished: %s, %s", view.tag, url)

        // The same key and default are read a second time on the next line, so both reads must be
        // changed together.
        if (preferences.prefs.getInt("HTMLREADER_CURRENT_TEXT_SIZE", 100) != 100) {
            view.loadUrl("javascript:setFontSize(" + preferences.prefs.getInt("HTMLREADER_CURRENT_TEXT_SIZE", 100) + ")")
        }
    }

    /**
     * Returns true on every path, so the WebView never loads a clicked URL itself. Prefix checks
     * ignore case and run in order, so the first matching prefix wins. A null request or URL skips
     * all handling and still returns true.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val stringUrl: String? = request?.url?.toString()

        stringUrl?.apply {
            Timber.d("ArticleReader -> shouldOverrideUrlLoading: ${view?.tag}, $stringUrl")

            when {
                //Overwrite Hyperlinks -> react on those Links
                startsWith("MPS.gotoarticle://", true) -> {
                    activity?.scrollToNewsItem(replace("MPS.gotoarticle://", "", true))

                    // Don't lead to web page
                    return true
                }

                startsWith("MPS.gotofirstarticle://", true) -> {
                    // Jumps to the first row without animation through the activity's layout
                    // manager.
                    activity?.linearLayoutManager?.scrollToPosition(0)

                    // Don't lead to web page
                    return true
                }

                startsWith("MPS.gotolastarticle://", true) -> {
                    activity?.apply {
                        newsItemsData?.let {
                            // Targets the last index, list size minus one. Nothing happens while
                            // the news data is null.
                            linearLayoutManager.scrollToPosition(it.newsItems.size - 1)
                        }
                    }

                    // Don't lead to web page
                    return true
                }

                startsWith("MPS.gotonextarticle://", true) -> {
                    activity?.apply {
                        // Moves one row past the current article with a smooth scroll. This runs
                        // only when the news list is loaded and has at least one item, and the
                        // index is not checked against the list size.
                        if (newsItemsData != null && newsItemsData?.newsItems?.isNotEmpty() == true) {
                            binding.recyclerView.smoothScrollToPosition(currentArticlePosition + 1)
                        }
                    }
                    // Don't lead to web page
                    return true
                }

                startsWith("MPS.gotopreviousarticle://", true) -> {
                    activity?.apply {
                        if (newsItemsData != null && newsItemsData?.newsItems?.isNotEmpty() == true) {
                            // Mirror of the next-article branch, moving to currentArticlePosition
                            // minus one.
                            binding.recyclerView.smoothScrollToPosition(currentArticlePosition - 1)
                        }
                    }
                    // Don't lead to web page
                    return true
                }

                startsWith("MPS.gotosection://", true) -> {
                    activity?.apply {
                        val sectionName = Uri.decode(replace("MPS.gotosection://", "", true))
                        val items = newsItemsData?.newsItems ?: listOf()
                        for (newsItem in items) {
                            if (newsItem.section.title == sectionName) {
                                scrollToNewsItem(newsItem.newsItem.id)
                                break
                            }
                        }
                    }

                    // Don't lead to web page
                    return true
                }

                startsWith("MPS.openLinkExternal://", true) -> {
                    // Hands the whole URL, prefix included, to UrlHelper. The lambda shows a
                    // connection-failed snackbar on the reader whenever UrlHelper invokes it, and
                    // does nothing while no activity is set.
                    urlHelper.openExternalUrl(context, this) {
                        activity?.let { readerActivity ->
                            readerActivity.showActivitySnackbarResource(
                                R.string.str_webconnection_failed
                            ).show()
                        }
                    }

                    // Don't lead to web page
                    return true
                }

                startsWith("MPS.openLinkInternal://", true) -> {
                    // Same as the next branch except for the final flag: false here and true
                    // there, which is the only difference between the two internal link types.
                    UrlHelper.openInternalUrlInAppBrowser(urlHelper, context, this, false) {
                        activity?.let { readerActivity ->
                            readerActivity.showActivitySnackbarResource(
                                R.string.str_webconnection_failed
                            ).show()
                        }
                    }

                    // Don't lead to web page
                    return true
                }

                startsWith("MPS.openLinkInternalSimple://", true) -> {
                    UrlHelper.openInternalUrlInAppBrowser(urlHelper, context, this, true) {
                        activity?.let { readerActivity ->
                            readerActivity.showActivitySnackbarResource(
                                R.string.str_webconnection_failed
                            ).show()
                        }
                    }

                    // Don't lead to web page
                    return true
                }

                startsWith("MPS.addon://", true) -> {
                    // The part after "#" is not part of the addon id
                    val addonForLink = try {
                        var addonFilenameWithIssueId = replaceFirst("MPS.addon://", "", true)
                        if (addonFilenameWithIssueId.contains("#")) {
                            addonFilenameWithIssueId =
                                addonFilenameWithIssueId.substring(0, addonFilenameWithIssueId.indexOf("#"))
                        }

                        // Looks up the tag only on the current article. The result is null when no
                        // activity or article exists, when nothing matches, or when the lookup
                        // throws.
                        activity?.getCurrentNewsItem()?.tags?.find {
                            it.addonId == addonFilenameWithIssueId
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Exception getting Addon: ${e.message}")
                        null
                    }

                    addonForLink?.let { addon ->
                        val addonType = addon.type
                        val addonId = addon.addonId

                        // Addons without a type are dropped silently. The string match below is
                        // case-sensitive, so any other type value does nothing but still consumes
                        // the link.
                        addonType?.apply {
                            when (addonType) {
                                "weblink" -> {
                                    activity?.apply {
                                        Timber.d("ArticleReader ($issueId) -> openLinkAddon: $addon")

                                        // Passes the reader, the addon and the current connection
                                        // state, leaving the decision of whether and how to open
                                        // it to UrlHelper. The callback shows the
                                        // connection-failed snackbar.
                                        urlHelper.openWebLinkInContext(
                                            this,
                                            addon,
                                            internetConnected
                                        ) {
                                                this.showActivitySnackbarResource(
                                                    R.string.str_webconnection_failed
                                                ).show()
                                        }
                                    }
                                }

                                "video" -> {
                                    activity?.apply {
                                        Timber.d("ArticleReader ($issueId) -> startVideoActivity: $addon")

                                        // Videos need a connection. When offline, a cancelable
                                        // dialog is shown instead and no statistic is sent.
                                        if (internetConnected) {
                                            if (addonType.equals("video", ignoreCase = true)) {
                                                // The addon id and the addon's own owning issue id
                                                // travel as extras. Here the issue comes from the
                                                // addon, while the statistic below uses the reader's
                                                // issueId.
                                                val bundle = Bundle()
                                                bundle.putString("BUNLDE_ADDONID", addonId)
                                                bundle.putString(
                                                    "BUNDLE_ISSUE_ID",
                                                    addon.owningIssueId
                                                )
                                                val intent = Intent(this, VideoActivity::class.java)
                                                intent.putExtras(bundle)
                                                startActivity(intent)

                                                // The statistic is sent after the activity start,
                                                // and only when a current article exists to supply
                                                // the article id.
                                                getCurrentNewsItem()?.also {
                                                    clientHelper.sendStatistic(
                                                        StatsWrapperIssue(
                                                            StatsEvent.ArticleOpenAddonVideo,
                                                            issueId = issueId,
                                                            articleId = it.id,
                                                            addonId = addon.addonId
                                                        )
                                                    )
                                                }
                                            }
                                        } else {
                                            AlertDialog.Builder(this).apply {
                                                setMessage(resources.getString(R.string.video_not_available_without_internet))
                                                setCancelable(true)
                                                setPositiveButton(
                                                    R.string.str_ok
                                                ) { dialog, _ -> dialog.dismiss() }.create().show()
                                            }
                                        }
                                    }
                                }

                                "slideshow" -> {
                                    // The position is read from the full URL after its first "#".
                                    // "...#3" gives 3, "...#x" logs a warning and stays -1, and a
                                    // URL with no "#" also keeps -1.
                                    var slideshowNumber = -1
                                    if (stringUrl.contains("#")) {
                                        val slideshowNumberString =
                                            stringUrl.substring(stringUrl.indexOf("#") + 1)

                                        try {
                                            slideshowNumber = slideshowNumberString.toInt()
                                        } catch (e: NumberFormatException) {
                                            Timber.w("slideshowNumber: NumberFormatException")
                                        }
                                    }

                                    Timber.d("Slideshow -> url: $stringUrl, position: $slideshowNumber")

                                    activity?.apply {
                                        // Follows the same rule as the video branch. The slideshow
                                        // is launched only when online, with the position added to
                                        // the extras, and the statistic waits for a current
                                        // article.
                                        if (internetConnected) {
                                            if (addonType.equals("slideshow", ignoreCase = true)) {
                                                val bundle = Bundle()
                                                bundle.putString("BUNLDE_ADDONID", addonId)
                                                bundle.putString(
                                                    "BUNDLE_ISSUE_ID",
                                                    addon.owningIssueId
                                                )
                                                bundle.putInt(
                                                    "BUNLDE_SLIDESHOWNUMBER",
                                                    slideshowNumber
                                                )

                                                Timber.d("ArticleReader ($issueId) -> Addon Bundle: %s", bundle)
                                                val intent = Intent(this, SlideshowActivity::class.java)
                                                intent.putExtras(bundle)
                                                startActivity(intent)

                                                getCurrentNewsItem()?.also {
                                                    clientHelper.sendStatistic(
                                                        StatsWrapperIssue(
                                                            StatsEvent.ArticleOpenAddonSlideshow,
                                                            issueId = issueId,
                                                            articleId = it.id,
                                                            addonId = addon.addonId
                                                        )
                                                    )
                                                }
                                            }
                                        } else {
                                            // When offline, a dismissible dialog explains that
                                            // slideshows need a connection, and no activity is
                                            // started.
                                            AlertDialog.Builder(this).apply {
                                                setMessage(resources.getString(R.string.slideshow_not_available_without_internet))
                                                setCancelable(true)
                                                setPositiveButton(
                                                    R.string.str_ok
                                                ) { dialog, _ -> dialog.dismiss() }.create().show()
                                            }
                                        }
                                    }
                                }

                                "articleLink" -> {
                                    activity?.apply {
                                        // For this addon type, the filename field holds the custom
                                        // key of the target article within the currently loaded
                                        // news list.
                                        val referencedNewsItemCustomKey = addon.filename

                                        Timber.d("ArticleReader ($issueId) -> openArticleLinkAddon: $addon")

                                        // Position of the last news item with the referenced custom key
                                        var newsItemPosition = -1
                                        newsItemsData?.newsItems?.forEachIndexed { index, newsItem ->
                                            if (newsItem.newsItem.customKey == referencedNewsItemCustomKey) {
                                                newsItemPosition = index
                                            }
                                        }

                                        if (newsItemPosition != -1) {
                                            // Jumps to the article without animation. When no key
                                            // matches, a not-found snackbar is shown and a warning
                                            // is logged instead.
                                            linearLayoutManager.scrollToPosition(newsItemPosition)
                                        } else {
                                            Timber.w("ArticleReader ($issueId) -> openArticleLinkAddon -> newsItem with customKey $referencedNewsItemCustomKey not found!")
                                            this.showActivitySnackbarResource(
                                                R.string.str_articlelink_not_found
                                            ).show()
                                        }
                                    }
                                }
                            }
                        }
                    } ?: run {
                        // Reached when the addon lookup gave null, whether from no match, no
                        // activity or a caught exception.
                        Timber.w("ArticleReader -> handleMpsAddon -> parseAddon for $stringUrl returned null")
                    }

                    // Don't lead to web page
                    return true
                }

                startsWith("MPS.showSlideshow://", true) -> {
                    val activity = activity
                    // Query values come back decoded from the URL. When "images" is missing, or no
                    // activity is set, nothing is opened.
                    val imagesUri = Uri.parse(stringUrl)
                    val images = imagesUri.getQueryParameter("images")
                    activity?.let { activity ->
                        images?.let { _ ->
                            val imagesList =
                                images.filter { !it.isWhitespace() }.toString().split(",")
                            if (imagesList.isNotEmpty()) {
                                // Transform picPositionQueryParam to int
                                val picPositionQueryParam =
                                    Uri.parse(stringUrl).getQueryParameter("position")
                                // A value that is not a number falls back to -1, like the addon
                                // slideshow branch.
                                val picPositionInt = picPositionQueryParam?.toIntOrNull() ?: -1

                                // Unlike the addon slideshow, this bundle carries an image list
                                // and the current article's directory instead of an addon id. The
                                // directory is null when no article is current.
                                val bundle = Bundle().apply {
                                    putString("BUNDLE_ISSUE_ID", activity.issueId)
                                    putString(
                                        "BUNLDE_DIRECTORY",
                                        activity.getCurrentNewsItem()?.directory
                                    )
                                    putStringArrayList(
                                        "BUNLDE_SLIDESHOWIMAGES",
                                        ArrayList(imagesList)
                                    )
                                    putInt("BUNLDE_SLIDESHOWNUMBER", picPositionInt)
                                }

                                val intent = Intent(activity, SlideshowActivity::class.java)
                                intent.putExtras(bundle)
                                activity.startActivity(intent)
                            } else {
                                Timber.w("ArticleReader -> handleMpsOpenSlideshow -> imagePaths is empty")
                            }
                        }
                    }

                    // Don't lead to web page
                    return true
                }

                startsWith("mailto:", true) -> {
                    // mailto-link -> open Mail activity
                    val to = MailTo.parse(stringUrl)
                    // Uses ACTION_SEND with the rfc822 type rather than a mailto view intent. The
                    // single "to" value is wrapped in an array, while cc is passed as a plain
                    // String.
                    val emailIntent = Intent(Intent.ACTION_SEND)
                    emailIntent.type = "message/rfc822"
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to.to))
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, to.subject)
                    emailIntent.putExtra(Intent.EXTRA_CC, to.cc)
                    emailIntent.putExtra(Intent.EXTRA_TEXT, to.body)
                    // Starts the intent from the constructor's context rather than from the reader
                    // activity, so it still runs when activity is null.
                    context.startActivity(emailIntent)

                    // Don't lead to web page
                    return true
                }

                else -> {
                    // Covers every other scheme, including ordinary http and https links, which
                    // are swallowed without being opened.
                    return true
                }
            }
        }

        // Don't lead to web page
        return true
    }
}
