/*
 * Shows a loaded issue as one PDF document in the Radaee GL layout and answers that layout's
 * callbacks for page changes, taps, zoom and drawing. Setup runs in a fixed order: onCreate reads
 * the intent and injects the helpers, the first connectivity callback runs initPDFReader, which
 * checks the library licence and asks the presenter to load the issue, and onIssueInitialized
 * receives the loaded issue, flattens every sub-issue's pages into pages and opens the combined
 * document. From then on currentIndex, the index of the left visible page in pages, is the shared
 * state that the arrows, download order, Crashlytics keys, sharing and statistics all read. Ad
 * pages get WebViews kept in webViewsByPosition; initMPSAd creates them, and they are destroyed on
 * an orientation change and in onDestroy. The two draw callbacks paint add-on icons and optional
 * block outlines over the rendered pages, using block coordinates scaled by factors the layout
 * passes in.
 */
package at.apa.pdfwlclient.pdfreader

import app.stats.ReferenceWrapper as ArticleInPdfStats
import app.stats.StatsWrapperIssue
import app.stats.StatsWrapperDefault
import app.stats.StatisticsManager
import app.stats.TimedArticleEvent
import app.dialogs.GuidanceDialogFactory
import app.util.BackPressCallback
import app.util.CrashlyticsKeys
import app.util.DeviceHelper
import app.util.FileUtil
import app.util.UrlHelper
import app.util.formatPageId
import app.util.ViewHelper
import app.util.registerBackCallbackActivity
import app.util.showActivitySnackbarResource
import app.util.setOptionalTopBottomMargins
import app.mvp.BaseActivity
import app.article2.Block
import Gd.PdfReaderBinding
import androidx.core.util.Consumer
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import app.dialogs.sharePage
import app.download.IssueLoader
import app.settings.PreferredReaderType
import app.settings.AssetsHelper
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.data2.DataManager
import app.guidance.DialogType
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.edit
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.radaee.pdf.Document
import com.radaee.pdf.Global
import com.radaee.pdf.Page
import com.radaee.util.RadaeePluginCallback
import com.radaee.view.GLPage
import com.radaee.view.ILayoutView.IVPage
import com.radaee.view.ILayoutView.PDFLayoutListener
import app.model.api.PdfAdPage
import app.article2.AddOnType as AddonIconType
import app.article2.AudioTag
import app.article2.Issue
import app.article2.NewsItem
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber
import app.sylanex.AdPageRunnable
import app.sylanex.AdWebView
import app.sylanex.AddonOwner
import app.sylanex.BlocksWithAddons
import app.sylanex.PageNavClickListener
import app.sylanex.PdfPresenter
import app.sylanex.PresenterEventListener
import app.sylanex.ReaderActionRunnable
import app.privacy.PrivacyManager

/**
 * Implements PDFLayoutListener so the GL layout reports its events here; onIssueInitialized passes
 * this activity to PDFOpen as the listener.
 */
class PDFReaderActivity :
    BaseActivity(),
    PDFLayoutListener {
    /**
     * Injected by activityComponent.inject in onCreate, like the other lateinit helpers; reading
     * any of them before that call throws UninitializedPropertyAccessException.
     */
    lateinit var pdfReaderPresenter: PdfPresenter
    lateinit var fileHelper: FileUtil
    lateinit var deviceHelper: DeviceHelper
    lateinit var preferencesHelper: PreferenceStore
    lateinit var assetsHelper: AssetsHelper
    lateinit var issueLoader: IssueLoader
    lateinit var dataManager: DataManager
    lateinit var statsManager: StatisticsManager
    lateinit var urlHelper: UrlHelper
    lateinit var firebaseUtil: CrashlyticsKeys
    lateinit var clientSettingsHelper: ClientSettingsHelper
    lateinit var privacyManager: PrivacyManager
    /**
     * Inflated first thing in onCreate; every view access goes through it.
     */
    lateinit var binding: PdfReaderBinding
    /**
     * Read from the BUNDLE_ISSUE_ID extra in onCreate and used as the key for loading, statistics
     * and Crashlytics; an intent without that extra fails at the cast there.
     */
    lateinit var issueId: String
    /**
     * When true, drawAddonsOnPdf paints no icons and onIssueInitialized skips the article-reader
     * guidance check.
     */
    var addonsDisabled = false
    /**
     * Lets initPDFReader run once per activity instance, on the first connectivity callback;
     * onCreate sets it back to false.
     */
    private var initialized = false
    /**
     * Ad page descriptions from onIssueInitialized; an entry belongs to the page whose position in
     * pages equals its pageIndexAfterSorting.
     */
    private var pageItems: List<PdfAdPage>? = null
    /**
     * Ad WebViews keyed by page position; initMPSAd only posts an AdPageRunnable for a position
     * that has no entry, and recycleWebViews destroys and removes all entries.
     */
    val webViewsByPosition: ConcurrentHashMap<Int, WebView> = ConcurrentHashMap()
    var currentIssue: Issue? = null
    /**
     * Every page of every sub-issue in order; a position in this list is the page number the PDF
     * layout uses, since the combined document is created with pages.size pages.
     */
    var pages: List<AudioTag> = emptyList()
    /**
     * Maps a page id to its 1-based position within its own sub-issue, restarting at 1 for each
     * sub-issue: sub-issues of 3 and 2 pages give 1, 2, 3, 1, 2. Statistics use it as a page label
     * and isPageMarked tests it for 1.
     */
    private val pageIndexById = LinkedHashMap<String, Int>()
    /**
     * Id of the left page last shown, taken from saved state or the intent; onIssueInitialized
     * turns it into currentIndex, and onSaveInstanceState stores it under mPageId.
     */
    private var pageId: String? = null
    /**
     * Page position from the BUNDLE_PAGE_POSITION extra; read once by the first OnPDFPageRendered
     * and then set to 0.
     */
    private var deepLinkPagePosition = 0
    /**
     * Index in pages of the left visible page, set by OnPDFPageChanged, by onIssueInitialized and
     * by the deep-link jump.
     */
    var currentIndex = 0
    /**
     * Set at the end of the first OnPDFPageRendered so its jump-to-page logic runs only once.
     */
    private var pdfRenderedAndInitialized = false
    var paused = false
    var document: Document? = null
    /**
     * Flipped by each blank tap; hides the toolbar and, through updateNavigationArrows, both
     * arrows.
     */
    var hideNavigation = false
    /**
     * onConfigurationChanged only rebuilds thumbnails and ad views when the orientation differs
     * from this value.
     */
    private var lastOrientation = 0
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Handed to the back callback in onCreate; closeLoadingState sets it to false when the spinner
     * is hidden.
     */
    val loadingState = MutableLiveData(false)
    private var onBackCallback: BackPressCallback? = null
    /**
     * Whatever activity it starts, its return triggers invalidateOptionsMenu so
     * onPrepareOptionsMenu recomputes the menu.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { invalidateOptionsMenu() }

    /**
     * The layout also reports changes as a left and right page; the two-argument overload below
     * does all the work.
     */
    override fun OnPDFPageChanged(pageNo: Int) {}

    /**
     * Runs on every page change: updates currentIndex and the arrows, records reading state for
     * each shown page, hands incomplete pages to the loader and sends statistics. pageRight is -1
     * when only one page is shown.
     */
    override fun OnPDFPageChanged(
        pageLeft: Int,
        pageRight: Int,
    ) {
        Timber.d("PDF ($issueId) -> OnPDFPageChanged: pageNoLeft=$pageLeft, pageNoRight=$pageRight")
        // Set first because updateNavigationArrows, setCrashlyticsKeys and both statistics calls
        // below read currentIndex.
        currentIndex = pageLeft

        updateNavigationArrows()

        if (pages.isNotEmpty()) {
            val currentPageLeft = pages.getOrNull(pageLeft)
            var currentPageRight: AudioTag? = null
            // A right page only counts outside portrait and when the layout reports one.
            if (!deviceHelper.isPortrait && pageRight != -1) {
                currentPageRight = pages[pageRight]
            }

            currentPageLeft?.let { left ->
                Timber.d("PDF ($issueId) -> OnPDFPageChanged -> currentPageLeft: ${left.number}/${left.id}")

                // check if we are on a special score_media page
                binding.pdfGlLayout.setZoomLock(left.isAdPage == true)
                if (left.isAdPage == true) {
                    // Finds the ad entry for this position; a SCORE_MEDIA ad gets doLoadCallback
                    // run in its WebView each time its page becomes the left page, provided the
                    // WebView already exists.
                    pageItems
                        ?.firstOrNull { it.pageIndexAfterSorting == currentIndex }
                        ?.let { page ->
                            if (page.contentType == "SCORE_MEDIA") {
                                Timber.d(
                                    "PDF ($issueId) -> OnPDFPageChanged -> currentPageLeft: ${left.number}/${left.id}, trigger SCORE_MEDIA callback",
                                )
                                webViewsByPosition[currentIndex]?.loadUrl("javascript:doLoadCallback()")
                            }
                        }
                }

                // Remembers the left page under the PDF tag as the last clicked item of its issue.
                preferencesHelper.setLastClickedArticleId("PDF", left.owningIssueId, left.id)

                // lifecycleScope cancels this save if the activity is destroyed before it runs.
                lifecycleScope.launch {
                    pdfReaderPresenter.setPdfReadingState(left, pageLeft)
                }

                pageId = left.id
            }

            currentPageRight?.let { right ->
                Timber.d("PDF ($issueId) -> OnPDFPageChanged -> currentPageRight: ${right.number}/${right.id}")
                lifecycleScope.launch {
                    pdfReaderPresenter.setPdfReadingState(currentPageRight, pageRight)
                }
            }

            // For any page but the first, an incomplete page is passed to resortPageDownload
            // together with its incomplete neighbours.
            if (pageLeft != 0 && pageLeft in pages.indices && !pages[pageLeft].isComplete) {
                resortPageDownload(pageLeft)
            }

            setCrashlyticsKeys()
            analyseAndLogPageEvents(currentIndex)
            // true resets the timed page events for the new spread; onPause sends false instead.
            sendTimedPageEvents(true)
        }

        // hide loading spinner on every swipe
        hideLoadingSpinner()
    }

    /** The page view is zoomed no more once the spinner goes: the back key closes the reader again. */
    private fun closeLoadingState() {
        loadingState.value = false
    }

    /** Opens a news item of the page in the article reader (started by its class name while that screen is out). */
    fun openArticleReader(issueId: String, newsItemId: String) {
        // The target is named by a string; without an activity of that name in the manifest,
        // startActivity throws ActivityNotFoundException. BUNDLE_SHOWEPAPERBUTTON is always true
        // from here.
        startActivity(
            Intent().setClassName(this, "at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity")
                .putExtra("BUNDLE_ISSUE_ID", issueId)
                .putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
                .putExtra("BUNDLE_SHOWEPAPERBUTTON", true),
        )
    }

    /** A tap on the page shows or hides the app bar and the page arrows. */
    private fun toggleToolbar() {
        // The arrows are updated as well because updateNavigationArrows reads hideNavigation.
        hideNavigation = !hideNavigation
        binding.toolbarBinding.root.visibility = if (hideNavigation) View.GONE else View.VISIBLE
        updateNavigationArrows()
    }

    private fun hideLoadingSpinner() {
        // isShown also needs every ancestor to be visible, so a spinner that is already gone
        // leaves loadingState untouched.
        if (binding.loadingView.isShown) {
            Timber.d("PDF ($issueId) -> OnPDFPageChanged -> hide mLoadingView")
            binding.loadingView.visibility = View.GONE
            closeLoadingState()
        }
    }

    /**
     * Builds the id list nearest first: the current page's sub-issue id and page id always, then
     * for offsets +1, -1, +2, -2, +3, -3 each incomplete neighbour's sub-issue id, added once, and
     * its page id. Index 5 with incomplete pages 6 and 4 in the same sub-issue S gives [S, p5, p6,
     * p4]; if page 6 is in sub-issue T it gives [S, p5, T, p6, p4].
     */
    private fun resortPageDownload(currentIndex: Int) {
        Timber.d("PDF ($issueId) -> resortPageDownload with index $currentIndex")
        val downloadItems = ArrayList<String>()
        downloadItems.add(pages[currentIndex].subIssueId)
        downloadItems.add(pages[currentIndex].id)

        val next1 = currentIndex + 1
        if (next1 < pages.size) {
            pages.getOrNull(next1)?.let { page ->
                if (!page.isComplete) {
                    addPageIfNotQueued(next1, downloadItems)
                    downloadItems.add(page.id)
                }
            }
        }
        val previous1 = currentIndex - 1
        if (previous1 >= 0) {
            pages.getOrNull(previous1)?.let { page ->
                if (!page.isComplete) {
                    addPageIfNotQueued(previous1, downloadItems)
                    downloadItems.add(page.id)
                }
            }
        }
        val next2 = currentIndex + 2
        if (next2 < pages.size) {
            pages.getOrNull(next2)?.let { page ->
                if (!page.isComplete) {
                    addPageIfNotQueued(next2, downloadItems)
                    downloadItems.add(page.id)
                }
            }
        }
        val previous2 = currentIndex - 2
        if (previous2 >= 0) {
            pages.getOrNull(previous2)?.let { page ->
                if (!page.isComplete) {
                    addPageIfNotQueued(previous2, downloadItems)
                    downloadItems.add(page.id)
                }
            }
        }
        val next3 = currentIndex + 3
        if (next3 < pages.size) {
            pages.getOrNull(next3)?.let { page ->
                if (!page.isComplete) {
                    addPageIfNotQueued(next3, downloadItems)
                    downloadItems.add(page.id)
                }
            }
        }
        val previous3 = currentIndex - 3
        if (previous3 >= 0) {
            pages.getOrNull(previous3)?.let { page ->
                if (!page.isComplete) {
                    addPageIfNotQueued(previous3, downloadItems)
                    downloadItems.add(page.id)
                }
            }
        }

        // currentIssue is set whenever pages has entries, because onIssueInitialized assigns both.
        if (downloadItems.isNotEmpty()) {
            issueLoader.addItemsForIssue(currentIssue!!.id, downloadItems)
        }
    }

    /**
     * currentIndex here is the neighbour's index; sub-issue ids stay unique in the list, while the
     * caller appends the page ids.
     */
    private fun addPageIfNotQueued(
        currentIndex: Int,
        downloadItems: ArrayList<String>,
    ) {
        if (!downloadItems.contains(pages[currentIndex].subIssueId)) {
            downloadItems.add(pages[currentIndex].subIssueId)
        }
    }

    /**
     * Any tap on blank page area toggles the toolbar, then hands the tap coordinates and shown
     * pages to the presenter; before an issue is loaded nothing reaches the presenter.
     */
    override fun OnPDFBlankTapped(
        pageNo: Int,
        pageNumbers: IntArray,
        x: Float,
        y: Float,
        width: Int,
        height: Int,
        annotationUri: String?,
    ) {
        Timber.d(
            "PDF ($issueId) -> OnPDFBlankTapped pageNo=$pageNo, " +
                "pageNumbers=${pageNumbers.contentToString()}, x=$x, y=$y, width=$width, " +
                "height=$height, annotationURI=$annotationUri",
        )
        toggleToolbar()

        currentIssue?.let { issue ->
            lifecycleScope.launch {
                pdfReaderPresenter.onPageTapped(
                    this@PDFReaderActivity,
                    issue,
                    pageNo,
                    pageNumbers,
                    x,
                    y,
                    width,
                    height,
                    annotationUri,
                )
            }
        }
    }

    /**
     * Loads an empty document into each WebView before removing and destroying it; clearing the
     * map lets initMPSAd create fresh views later.
     */
    private fun recycleWebViews() {
        webViewsByPosition.forEach { (position, webView) ->
            Timber.d("PDF -> SylaNex -> recycleWebView, position=$position, webView=$webView")
            webView.loadDataWithBaseURL("", "<HTML><BODY></BODY></HTML>", "text/html", "utf-8", "")
            binding.pdfGlLayout.removeView(webView)
            webView.removeAllViews()
            webView.destroy()
        }
        webViewsByPosition.clear()
    }

    override fun OnPDFOpenURI(uri: String) {
        Timber.d("PDF ($issueId) -> OnPDFOpenURI: uri=$uri")
        // Links in the PDF open in the in-app browser.
        UrlHelper.openInternalUrlInAppBrowser(urlHelper, this, uri, false)
    }

    /**
     * Search, attachment, 3D, JavaScript, movie, sound, selection and rendition events are
     * implemented with no action.
     */
    override fun OnPDFSearchFinished(b: Boolean) {}

    override fun OnPDFOpenAttachment(path: String) {}

    override fun OnPDFOpen3D(path: String) {}

    override fun OnPDFOpenJS(js: String) {}

    override fun OnPDFOpenMovie(path: String) {}

    override fun OnPDFOpenSound(
        paras: IntArray,
        path: String,
    ) {}

    override fun OnPDFAnnotTapped(
        pageNo: Int,
        annotation: Page.Annotation?,
    ) {
        Timber.d("PDF ($issueId) -> OnPDFAnnotTapped:$pageNo")
        // The plugin callback singleton hears of annotation taps only when there is an annotation.
        annotation?.let {
            RadaeePluginCallback.getInstance().onAnnotTapped(it)
        }
    }

    override fun OnPDFDoubleTapped(
        pageNo: Int,
        x: Float,
        y: Float,
    ): Boolean {
        Timber.d("PDF ($issueId) -> OnPDFDoubleTapped")
        // Notifies the plugin, then zooms at the tap point; returning true marks the double tap as
        // handled.
        RadaeePluginCallback.getInstance().onDoubleTapped(pageNo, x, y)
        binding.pdfGlLayout.zoomOnDoubleClick(x, y)
        return true
    }

    override fun OnPDFLongPressed(
        pageNo: Int,
        x: Float,
        y: Float,
    ) {
        Timber.d("PDF ($issueId) -> OnPDFLongPressed")
        RadaeePluginCallback.getInstance().onLongPressed(pageNo, x, y)
    }

    override fun OnPDFSelectEnd(str: String) {}

    override fun OnPDFOpenRendition(s: String?) {}

    override fun OnPDFPageDisplayed(
        canvas: Canvas,
        iPage: IVPage,
    ) {
        Timber.d("PDF ($issueId) -> OnPDFPageDisplayed")
    }

    override fun OnPDFPageModified(pageNo: Int) {
        Timber.d("PDF ($issueId) -> OnPDFPageModified:$pageNo")
    }

    /**
     * Logs every render, but the code after the guard runs only for the first rendered page: it
     * jumps to the deep-link or restored page and, on index 0, records statistics and hides the
     * spinner.
     */
    override fun OnPDFPageRendered(ipage: IVPage) {
        Timber.d("PDF ($issueId) -> OnPDFPageRendered vPage=${ipage.GetPageNo()}")

        if (pdfRenderedAndInitialized) return
        Timber.i("PDF ($issueId) -> onPDFRenderedAndInitialized")

        // The deep-link position counts from the end of the non-ad pages: with 10 non-ad pages and
        // position 3, takeLast(3) keeps the 8th, 9th and 10th, and the 8th's id is then looked up
        // in the full list, ads included. A position of 0 or at least the non-ad count is ignored.
        if (this.deepLinkPagePosition > 0 && deepLinkPagePosition < pages.filter { it.isAdPage != true }.size) {
            val id = pages.filter { it.isAdPage != true }.takeLast(deepLinkPagePosition).first().id
            val calculatedDeepLinkPosition: Int = indexOfPage(id)
            currentIndex = calculatedDeepLinkPosition
            Timber.d(
                "PDF ($issueId) -> PDFGotoPage deepLinkPagePosition=$deepLinkPagePosition," +
                    " mCurrentIndex=$calculatedDeepLinkPosition, calculatedDeepLinkPosition=$calculatedDeepLinkPosition",
            )
            binding.pdfGlLayout.PDFGotoPage(currentIndex)
            deepLinkPagePosition = 0
        } else if (this.currentIndex != 0) {
            Timber.i("PDF ($issueId) -> PDFGotoPage mPageId=$pageId, mCurrentIndex=$currentIndex")
            binding.pdfGlLayout.PDFGotoPage(currentIndex)
        }

        // Only on index 0 are statistics, the last clicked page and the spinner handled here; on
        // other indexes this work is left to OnPDFPageChanged.
        if (currentIndex == 0) {
            analyseAndLogPageEvents(currentIndex)
            sendTimedPageEvents(true)
            if (pages.isNotEmpty()) {
                preferencesHelper.setLastClickedArticleId(
                    "PDF",
                    issueId,
                    pages[currentIndex].id,
                )
            }

            // Hidden directly rather than through hideLoadingSpinner, so loadingState is cleared
            // even when isShown is false.
            binding.loadingView.visibility = View.GONE
            closeLoadingState()
        }

        // The plugin hears didShowReader once, after the first page is ready.
        RadaeePluginCallback.getInstance().didShowReader()
        pdfRenderedAndInitialized = true
    }

    override fun OnPDFBlankTapped(pageNo: Int) {}

    override fun OnPDFZoomStart() {
        Timber.d("PDF ($issueId) -> OnPDFZoomStart")
    }

    override fun OnPDFZoomEnd() {
        // Posts ReaderActionRunnable with action 0 to the UI thread; onResume uses the same
        // runnable with action 1.
        runOnUiThread(ReaderActionRunnable(this, 0))
    }

    override fun isPortraitMode(): Boolean = deviceHelper.isPortrait

    // Single page settings
    override fun isWidthOptimized(): Boolean {
        // The asset default for scaling to width is overridden by the user setting whenever one is
        // stored. Phones are width optimised unless two landscape pages are enabled and scaling is
        // off; tablets are width optimised only when scaling is on. A phone with two landscape
        // pages and no scaling returns false.
        var scaleToWidth = assetsHelper.getPropertyAsBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", "false")
        val prefs = preferencesHelper.prefs
        if (prefs.contains("EPAPER_LANDSCAPE_SCALE_TO_WIDTH")) {
            scaleToWidth = prefs.getBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", false)
        }
        val isSmartPhone = deviceHelper.isSmartPhone
        return isSmartPhone && !assetsHelper.getPropertyAsBoolean("EPAPER_TWO_PAGES_ON_PHONE_LANDSCAPE", "false") ||
            scaleToWidth && isSmartPhone && assetsHelper.getPropertyAsBoolean("EPAPER_TWO_PAGES_ON_PHONE_LANDSCAPE", "false") ||
            scaleToWidth && !isSmartPhone
    }

    /**
     * Shifts each ad WebView by its GL page's left edge minus pageWidth; a position with no GL
     * page keeps its shift.
     */
    override fun drawMPSAdLayers(pageWidth: Int) {
        webViewsByPosition.forEach { (position, webView) ->
            val glPage = binding.pdfGlLayout.getGLPageForPosition(position)
            if (null != glPage) {
                val x: Float = (glPage.GetLeft() - pageWidth).toFloat()
                webView.translationX = x
            }
        }
    }

    /**
     * Paints add-on icons over the visible pages when the presenter's overlay opacity is non-zero
     * and add-ons are enabled. Page index 0 is the left page and index 1 the right page; the scale
     * arguments serve as x and y factors per page, and scale also as the right page's x offset.
     */
    override fun drawAddonsOnPdf(
        canvas: Canvas,
        pageNumbers: IntArray,
        scrollX: Float,
        scrollY: Float,
        scale: Int,
        scale1: Int,
        scale0: Int,
        scale2: Int,
    ) {
        with(pdfReaderPresenter) {
            val currentPageList = getCurrentPages(pageNumbers)
            if (addonOverlayOpacity != 0 && !addonsDisabled) {
                currentPageList.forEachIndexed { pageIndex, page ->
                    val blocksWithAddons =
                        page.newsItems.mapNotNull { newsItem ->
                            if (newsItem.tags.isEmpty()) return@mapNotNull null
                            // A news item with tags becomes one owner entry carrying all its tags,
                            // anchored to the block sorted last by top Y then top X, its lowest
                            // block; items without tags or without blocks are dropped.
                            val blocksOfNewsItem = page.blocks.filter { newsItem.id == it.assignedNewsItem }
                            if (blocksOfNewsItem.isNotEmpty()) {
                                val sorted = blocksOfNewsItem.toMutableList()
                                Collections.sort(sorted, compareBy<Block>({ it.blockTopLeftY }, { it.blockTopLeftX }))
                                return@mapNotNull BlocksWithAddons(
                                    AddonOwner.NEWSITEM,
                                    sorted[sorted.size - 1],
                                    newsItem.tags,
                                )
                            }
                            return@mapNotNull null
                        } +
                            page.blocks.mapNotNull { block ->
                                if (block.assignedNewsItem == null && block.items.isNotEmpty()) {
                                    // A block without an assigned news item contributes only its
                                    // first item.
                                    return@mapNotNull BlocksWithAddons(
                                        AddonOwner.BLOCK,
                                        block,
                                        listOf(block.items[0]!!),
                                    )
                                }
                                return@mapNotNull null
                            }

                    blocksWithAddons.forEach { pair ->
                        val addons = pair.addons
                        val block = pair.block
                        // Counts drawn icons plus one: it only rises after a draw, so it gives
                        // each drawn icon its slot in the row.
                        var iconCounter = 1
                        // Type of the last icon drawn for this owner; an add-on of the same type
                        // is skipped, so [image, image, video] draws two icons but [image, video,
                        // image] draws three.
                        var lastAddonIconType = ""
                        for (addon in addons) {
                            // With MULTIPLE_ADDONS_DISPLAY_JUST_FIRST set, the loop ends after the
                            // first drawn icon.
                            if (assetsHelper.getPropertyAsBoolean(
                                    "MULTIPLE_ADDONS_DISPLAY_JUST_FIRST",
                                    "false",
                                ) && iconCounter > 1
                            ) {
                                break
                            }

                            val type = addon.type
                            val iconUrl = addon.iconType
                            if (type == lastAddonIconType) {
                                continue
                            }
                            // Each type draws only if its SHOW_ICON property allows; a type with
                            // no icon leaves lastAddonIconType unchanged, and unknown types give
                            // null.
                            val icon: Bitmap? =
                                when (type) {
                                    "slideshow" -> {
                                        if (assetsHelper.getPropertyAsBoolean(
                                                "ADDON_ARTICLE_SLIDESHOW_SHOW_ICON",
                                                "true",
                                            )
                                        ) {
                                            loadAdIcon(
                                                AddonIconType.slideshow,
                                                iconUrl,
                                            ).also { lastAddonIconType = "slideshow" }
                                        } else {
                                            null
                                        }
                                    }
                                    "image" -> {
                                        // Images turn into a slideshow icon once the owner's image
                                        // count reaches a non-zero threshold: with threshold 3 and
                                        // three images, the slideshow icon is drawn once and the
                                        // consecutive images after it are skipped as the same
                                        // type.
                                        addons.count {
                                            it.type == "image"
                                        }.let { imageCount ->
                                            if (assetsHelper.getPropertyAsInt(
                                                    "ADDON_TRANSFORM_IMAGE_TO_SLIDESHOW_THRESHOLD",
                                                    "0",
                                                ) != 0 &&
                                                imageCount >=
                                                assetsHelper.getPropertyAsInt(
                                                    "ADDON_TRANSFORM_IMAGE_TO_SLIDESHOW_THRESHOLD",
                                                    "0",
                                                )
                                            ) {
                                                loadAdIcon(
                                                    AddonIconType.slideshow,
                                                    iconUrl,
                                                ).also { lastAddonIconType = "image" }
                                            } else if (assetsHelper.getPropertyAsBoolean(
                                                    "ADDON_ARTICLE_IMAGE_SHOW_ICON",
                                                    "true",
                                                )
                                            ) {
                                                loadAdIcon(AddonIconType.image, iconUrl)
                                                    .also { lastAddonIconType = "image" }
                                            } else {
                                                null
                                            }
                                        }
                                    }
                                    "video" -> {
                                        if (assetsHelper.getPropertyAsBoolean("ADDON_ARTICLE_VIDEO_SHOW_ICON", "true")
                                        ) {
                                            loadAdIcon(AddonIconType.video, iconUrl)
                                                .also { lastAddonIconType = "video" }
                                        } else {
                                            null
                                        }
                                    }
                                    "weblink" -> {
                                        // Weblinks check the news-item property or the block
                                        // property depending on which owner they belong to.
                                        if (pair.ownerType == AddonOwner.NEWSITEM) {
                                            if (assetsHelper.getPropertyAsBoolean(
                                                    "ADDON_ARTICLE_WEBLINK_SHOW_ICON",
                                                    "true",
                                                )
                                            ) {
                                                loadAdIcon(AddonIconType.weblink, iconUrl)
                                                    .also { lastAddonIconType = "weblink" }
                                            } else {
                                                null
                                            }
                                        } else {
                                            if (assetsHelper.getPropertyAsBoolean(
                                                    "ADDON_BLOCK_WEBLINK_SHOW_ICON",
                                                    "true",
                                                )
                                            ) {
                                                loadAdIcon(AddonIconType.weblink, iconUrl)
                                                    .also { lastAddonIconType = "weblink" }
                                            } else {
                                                null
                                            }
                                        }
                                    }
                                    else -> null
                                }
                            // An add-on without an icon is skipped without using up a slot.
                            val bitmap = icon ?: continue
                            // The right page (index 1) uses scale0 and scale2 as factors, the left
                            // page scale and scale1.
                            val offsetX =
                                if (pageIndex == 1) scale0 else scale
                            val offsetY =
                                if (pageIndex == 1) scale2 else scale1
                            // Block coordinates are scaled to view pixels and shifted by the
                            // scroll; a missing coordinate counts as 0.
                            val marginLeft =
                                block.blockTopLeftX?.run {
                                    this.times(offsetX).roundToInt() - scrollX.toInt()
                                } ?: 0
                            val marginRight =
                                block.blockBottomRightX?.run {
                                    this.times(offsetX).roundToInt() - scrollX.toInt()
                                } ?: 0
                            val marginTop =
                                block.blockTopLeftY?.run {
                                    this.times(offsetY).roundToInt() - scrollY.toInt()
                                } ?: 0
                            val marginBottom =
                                block.blockBottomRightY?.run {
                                    this.times(offsetY).roundToInt() - scrollY.toInt()
                                } ?: 0
                            // The right page starts scale pixels further right, so its horizontal
                            // edges move by that amount.
                            val inset = if (pageIndex == 1) scale else 0
                            val left = marginLeft + inset
                            val right = marginRight + inset
                            val height = marginBottom - marginTop
                            val width = right - left
                            // Right-side positions stack icons leftward from the block's right
                            // edge and left-side ones rightward from its left edge, each slot
                            // iconSize wide. Any other or missing value puts the icon at (0, 0).
                            val (x, y) =
                                when (assetsHelper.getProperty("ADDON_OVERLAY_ICON_POS")) {
                                    "CENTER_RIGHT" -> {
                                        val x = right - iconSize * iconCounter
                                        val y = height / 2 + marginTop - iconSize / 2
                                        Pair(x, y)
                                    }
                                    "TOP_RIGHT" -> {
                                        val x = right - iconSize * iconCounter
                                        val y = marginTop
                                        Pair(x, y)
                                    }
                                    "CENTER_LEFT" -> {
                                        val x = (iconCounter - 1) * iconSize + left
                                        val y = height / 2 + marginTop - iconSize / 2
                                        Pair(x, y)
                                    }
                                    "TOP_LEFT" -> {
                                        val x = (iconCounter - 1) * iconSize + left
                                        val y = marginTop
                                        Pair(x, y)
                                    }
                                    "BOTTOM_RIGHT" -> {
                                        val x = right - iconSize * iconCounter
                                        val y = marginBottom - iconSize
                                        Pair(x, y)
                                    }
                                    "BOTTOM_LEFT" -> {
                                        val x = (iconCounter - 1) * iconSize + left
                                        val y = marginBottom - iconSize
                                        Pair(x, y)
                                    }
                                    "CENTER" -> {
                                        // The row width is 1 in just-first mode, otherwise the
                                        // number of type changes: [image, image, video, image]
                                        // counts 3.
                                        val addonIcons =
                                            if (assetsHelper.getPropertyAsBoolean(
                                                    "MULTIPLE_ADDONS_DISPLAY_JUST_FIRST",
                                                    "false",
                                                )
                                            ) {
                                                1
                                            } else {
                                                // count the changes of the addon type
                                                var lastType = ""
                                                var count = 0
                                                for (it in addons) {
                                                    if (it.type != lastType) {
                                                        lastType = it.type.toString()
                                                        count++
                                                    }
                                                }
                                                count
                                            }
                                        val size = iconSize.toDouble()
                                        // Centres the row on the block: with iconSize 40, left
                                        // 100, width 200 and 2 icons, slot 1 lands at 40 + 200 -
                                        // 40 = 200 and slot 2 at 160, so the row spans 160 to 240
                                        // around the centre 200.
                                        val x =
                                            (addonIcons / 2.0 * size + (width / 2.0 + left - iconSize * iconCounter)).toInt()
                                        val y =
                                            (height / 2.0 + marginTop - size / 2.0).toInt()
                                        Pair(x, y)
                                    }
                                    else -> {
                                        Pair(0, 0)
                                    }
                                }

                            // A recycled bitmap is not drawn, but its slot still counts.
                            if (!bitmap.isRecycled) {
                                canvas.drawBitmap(bitmap, x.toFloat(), y.toFloat(), paint)
                            }
                            iconCounter++
                        }
                    }
                }
            }
        }
    }

    /**
     * Debug overlay, active when pageSizeCorrected, which initPDFReader sets from
     * SETTINGS_SHOW_BLOCKS_ON_EREADER. It labels each page with id, number and issue, outlines
     * each block in red and labels blocks with their news item id and type.
     */
    override fun drawBlocksOnPdf(
        canvas: Canvas,
        pageNumbers: IntArray,
        scrollX: Float,
        scrollY: Float,
        scale: Int,
        scale1: Int,
        scale0: Int,
        scale2: Int,
    ) {
        with(pdfReaderPresenter) {
            val currentPageList = getCurrentPages(pageNumbers)

            if (pageSizeCorrected) {
                currentPageList.forEachIndexed { pageIndex, page ->
                    val pageInfo = "page=${page.id}, nr=${page.number}, issue=${page.owningIssueId}"
                    // The right page's label is right-aligned: its x is the canvas width minus the
                    // measured text width, with the box starting 10 pixels and the text 5 pixels
                    // further left.
                    if (pageIndex == 1) {
                        val pageInfoRight = canvas.width - textPaint.measureText(pageInfo)
                        canvas.drawRect(
                            PdfPresenter.textBounds(pageInfoRight - 10, 35F, pageInfo, textPaint),
                            borderPaint,
                        )
                        canvas.drawText(
                            pageInfo,
                            pageInfoRight - 5,
                            35F,
                            textPaint,
                        )
                    } else {
                        canvas.drawRect(
                            PdfPresenter.textBounds(5F, 35F, pageInfo, textPaint),
                            borderPaint,
                        )
                        canvas.drawText(
                            pageInfo,
                            5F,
                            35F,
                            textPaint,
                        )
                    }
                    // Same factors and right-page offset as in drawAddonsOnPdf.
                    val pageOffsetX = if (pageIndex == 1) scale0 else scale
                    val pageOffsetY = if (pageIndex == 1) scale2 else scale1
                    val singleLeft = if (pageIndex == 1) scale else 0

                    page.blocks.forEach { block ->
                        val blockLeft = (block.blockTopLeftX!! * pageOffsetX).roundToInt() - scrollX.toInt() + singleLeft
                        val blockRight = (block.blockBottomRightX!! * pageOffsetX).roundToInt() - scrollX.toInt() + singleLeft
                        val blockTop = (block.blockTopLeftY!! * pageOffsetY).roundToInt() - scrollY.toInt()
                        val blockBottom = (block.blockBottomRightY!! * pageOffsetY).roundToInt() - scrollY.toInt()
                        canvas.drawRect(blockLeft.toFloat(), blockTop.toFloat(), blockRight.toFloat(), blockBottom.toFloat(), overlayPaint)
                        // The news item id sits 46 pixels and the type 96 pixels below the block
                        // top, each on a bordered box sized by PdfPresenter.textBounds.
                        block.assignedNewsItem?.let { newsId ->
                            canvas.drawRect(
                                PdfPresenter.textBounds(
                                    (blockLeft + 5).toFloat(),
                                    (blockTop + 46).toFloat(),
                                    newsId,
                                    textPaint,
                                ),
                                borderPaint,
                            )
                            canvas.drawText(
                                newsId,
                                (blockLeft + 5).toFloat(),
                                (blockTop + 46).toFloat(),
                                textPaint,
                            )
                        }
                        block.type?.let { type ->
                            canvas.drawRect(
                                PdfPresenter.textBounds(
                                    (blockLeft + 5).toFloat(),
                                    (blockTop + 96).toFloat(),
                                    type,
                                    textPaint,
                                ),
                                borderPaint,
                            )
                            canvas.drawText(
                                type,
                                (blockLeft + 5).toFloat(),
                                blockTop.toFloat() + 96f,
                                textPaint,
                            )
                        }
                    }
                }
            }
        }
    }

    override fun initMPSAd(page: GLPage?) {
        // Screen width in pixels, taken before the page check and passed to the runnable.
        val width = ViewHelper.getDisplaySize(this)[0]
        page?.run {
            val pos = GetPageNo()
            // Only pages that have an ad entry get a WebView, and only while none is stored for
            // that position; the runnable is posted to the UI thread.
            pageItems?.firstOrNull { it.pageIndexAfterSorting == pos }?.let {
                if (null == webViewsByPosition[pos]) {
                    runOnUiThread(
                        AdPageRunnable(
                            this@PDFReaderActivity,
                            pos,
                            it,
                            page,
                            width,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Jumps only once an issue with sub-issues is loaded; closeSheet collapses the navigation
     * sheet after the jump.
     */
    fun gotoPageSelectedByNavigation(
        index: Int,
        closeSheet: Boolean,
    ) {
        Timber.d("PDF ($issueId) -> gotoPageSelectedByNavigation index: $index")
        val issue = currentIssue
        if (null != issue && !issue.subIssues.isNullOrEmpty()) {
            binding.pdfGlLayout.PDFGotoPage(index)
            if (closeSheet) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    /**
     * Without an active licence it only shows a dialog whose button closes the reader. With one,
     * it prepares the presenter's paints and sizes, registers two event listeners, wires the
     * arrows and starts loading the issue.
     */
    private fun initPDFReader() {
        Timber.d("PDF ($issueId) -> initPDFReader")
        if (!initPDFLibrary()) {
            Timber.w("PDF ($issueId) -> licenceIsActive not active")
            AlertDialog.Builder(this, R.style.AlertDialogTheme).apply {
                setMessage(getString(R.string.reader_pdf_license_library_not_active_user))
                setPositiveButton(
                    R.string.general_Ok,
                ) { _, _ -> closeReader() }
            }.create().show()
        } else {
            Timber.d("PDF ($issueId) -> licenceIsActive active")
            pdfReaderPresenter.run {
                val textPaint = textPaint
                val overlayPaint = overlayPaint
                // attachView comes before the listener jobs and loadIssue below.
                attachView(this@PDFReaderActivity)
                // Switches on the block overlay in drawBlocksOnPdf.
                pageSizeCorrected = preferencesHelper.prefs.getBoolean("SETTINGS_SHOW_BLOCKS_ON_EREADER", false)
                // Icons in drawAddonsOnPdf are spaced one navigation thumbnail width apart.
                iconSize = resources.getDimension(R.dimen.epaper_navigation_thumb_width).toInt()
                textPaint.color = Color.WHITE
                textPaint.textSize = 42f
                borderPaint.color = Color.DKGRAY
                overlayPaint.strokeWidth = 2F
                overlayPaint.color = Color.RED
                overlayPaint.style = Paint.Style.STROKE
                // Paint that drawAddonsOnPdf uses for icon bitmaps, with bitmap filtering on.
                paint = Paint(Paint.FILTER_BITMAP_FLAG)
            }
            with(pdfReaderPresenter) {
                // Two jobs, named ProgressState and IssueEvent, with PresenterEventListener codes
                // 0 and 1.
                registerJob(
                    "ProgressState",
                    PresenterEventListener(
                        issueId,
                        this,
                        0,
                    ),
                )
                registerJob(
                    "IssueEvent",
                    PresenterEventListener(
                        issueId,
                        this,
                        1,
                    ),
                )
            }
            // Both arrows share PageNavClickListener, next with code 0 and previous with code 1.
            binding.nextArrow.second.setOnClickListener(PageNavClickListener(this, 0))
            binding.previousArrow.second.setOnClickListener(PageNavClickListener(this, 1))
            // The plugin hears willShowReader before loading starts and didShowReader after the
            // first render.
            RadaeePluginCallback.getInstance().willShowReader()

            lifecycleScope.launch {
                pdfReaderPresenter.loadIssue(this@PDFReaderActivity, issueId)
            }
        }
    }

    override fun onInternetConnectionChanged(
        available: Boolean,
        changed: Boolean,
    ) {
        // super runs on every call; only the first call after onCreate starts the reader.
        super.onInternetConnectionChanged(available, changed)
        if (initialized) return
        initialized = true
        initPDFReader()
    }

    /**
     * Initialises the library with this context, the serial, the shadow colour and the
     * developer-mode flag, then reports whether the licence is active. onResume calls it again and
     * ignores the result.
     */
    fun initPDFLibrary(): Boolean {
        Timber.i("PDF ($issueId) -> initPDFLibrary")
        Global.Init(
            this,
            "YOUR_PDF_LICENSE_SERIAL",
            getColor(R.color.pdf_reader_shadow),
            preferencesHelper.getDeveloperMode(),
        )
        return Global.licenceActive
    }

    /**
     * Two pages side by side only in landscape, and only when width optimisation is off.
     */
    private fun isDoublePageLayout(): Boolean = !isWidthOptimized() && deviceHelper.isLandscape

    /**
     * Receives the loaded issue and its ad pages: flattens the pages, resolves the start index,
     * opens the combined document in the layout, builds the navigation sheet and then shows at
     * most one guidance dialog.
     */
    fun onIssueInitialized(
        issue: Issue,
        adPages: List<PdfAdPage>?,
    ) {
        val id = issue.id
        Timber.i("PDF ($issueId) -> onIssueInitialized")
        pageItems = adPages
        // An issue that is not fully downloaded resumes its download in a coroutine while the
        // reader opens.
        if (!issue.isFullyDownloaded) {
            Timber.d("PDF ($issueId) -> resumeDownloadForIssue")
            lifecycleScope.launch { issueLoader.resumeDownloadFromWorker(id) }
        }
        currentIssue = issue
        val pageList = ArrayList<AudioTag>()

        // position counts across the whole issue, so only the issue's very first page gets
        // isFirstPage; itemPosition restarts with each sub-issue.
        var position = 0
        currentIssue!!.subIssues.forEach { subIssue ->
            var itemPosition = 1
            subIssue.pages.forEach { item: AudioTag ->
                if (position == 0) {
                    item.isFirstPage = true
                }
                val key = item.id
                pageIndexById[key] = itemPosition
                itemPosition++
                pageList.add(item)
                position++
            }
        }

        this.pages = pageList
        // check if we have a custom pageId set by having the currentIssue
        pageId?.let {
            val indexOfPage = indexOfPage(it)
            currentIndex = if (indexOfPage == -1) 0 else indexOfPage
        }
        setCrashlyticsKeys()

        // The combined document holds pages.size pages, so layout page numbers are indexes into
        // pages.
        val superDoc = pdfReaderPresenter.createSuperDocForPDFLibrary(issue, pages.size)
        document = superDoc
        binding.pdfGlLayout.PDFOpen(superDoc, this)

        // initPDFNavigationGallery
        initNavigationGallery()

        bottomSheetBehavior = BottomSheetBehavior.from(binding.navigationBinding.navigationView)
        // PdfNavigationSheetCallback with code 1 receives the sheet's state changes.
        bottomSheetBehavior?.addBottomSheetCallback(PdfNavigationSheetCallback(this, 1))

        binding.bottomSheetTrigger.setOnClickListener { bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED }

        binding.navigationBinding.navigationView.visibility = View.VISIBLE

        updateNavigationArrows()
        invalidateOptionsMenu()

        // showUserGuidance
        val prefs = preferencesHelper.prefs
        // Guidance dialogs are tried in this order and the first one shown ends the method:
        // gestures on first opening, then the tile reminder, then the article-reader tip.
        if (prefs.getBoolean("USERGUIDANCE_SHOW_PDFREADER_GESTURES", true)) {
            prefs.edit { putBoolean("USERGUIDANCE_SHOW_PDFREADER_GESTURES", false) }
            GuidanceDialogFactory.create(DialogType.USERGUIDANCE_SHOW_PDFREADER_GESTURES, 0, 0L)
                .showSafely(supportFragmentManager)
            return
        }
        // The tile reminder needs tiles available and not yet shown, and at least 10 openings,
        // counted in onCreate.
        if (prefs.getBoolean("USERGUIDANCE_SHOW_ARTICLETILES_REMINDER", true) &&
            clientSettingsHelper.settings.articleTilesAvailable &&
            !prefs.getBoolean("ARTICLE_TILES_ALREADY_SHOWN", false) &&
            prefs.getInt("ARTICLE_TILES_COUNT_PDFREADER_OPENING", 0) >= 10
        ) {
            prefs.edit { putBoolean("USERGUIDANCE_SHOW_ARTICLETILES_REMINDER", false) }
            GuidanceDialogFactory.create(DialogType.USERGUIDANCE_SHOW_ARTICLETILES, 0, 0L)
                .showSafely(supportFragmentManager)
            return
        }
        // The article-reader tip is checked only when more than 7889238000 milliseconds have
        // passed since it was last shown; a missing timestamp counts as 0, so the first check
        // passes.
        if (!addonsDisabled && System.currentTimeMillis() - prefs.getLong("USERGUIDANCE_SHOW_HTMLREADER_LAST_TIMESTAMP", 0L) > 7889238000L) {
            // The current page must have news items to point to; this also guards
            // pages[currentIndex].
            if (pages.isEmpty() || pages[currentIndex].newsItems.isEmpty()) {
                Timber.d("PDF ($issueId) -> showArticleReaderToolTip -> page has no newsItems")
                return
            }
            val viewHistorySet = prefs.getStringSet("LAST_CLICKED_ARTICLE_SET", HashSet())!!
            var pdfArticleCount = 0
            var htmlArticleCount = 0
            // Entries containing HTML count as HTML even if they also contain PDF; entries with
            // neither are ignored.
            for (entry in viewHistorySet) {
                if (entry!!.contains("HTML")) {
                    htmlArticleCount++
                    continue
                }
                if (entry.contains("PDF")) {
                    pdfArticleCount++
                }
            }
            val differenceBetweenPdfAndHtmlOpenings = pdfArticleCount - htmlArticleCount

            Timber.d("PDF ($issueId) -> showArticleReaderToolTip differenceBetweenPdfAndHtmlOpenings: $differenceBetweenPdfAndHtmlOpenings")
            // Shown when PDF entries outnumber HTML ones by 5 or more, say 7 against 2; the
            // timestamp is saved first so the next check waits again.
            if (differenceBetweenPdfAndHtmlOpenings >= 5) {
                prefs.edit {
                    putLong("USERGUIDANCE_SHOW_HTMLREADER_LAST_TIMESTAMP", System.currentTimeMillis())
                }
                GuidanceDialogFactory.create(DialogType.USERGUIDANCE_SHOW_ARTICLEREADER, 0, 0L)
                    .showSafely(supportFragmentManager)
            }
        }
    }

    private fun initNavigationGallery() {
        Timber.d("PDF ($issueId) -> initNavigationGallery")
        currentIssue?.let { currentIssue ->
            val navigationView = binding.navigationBinding.navigationView
            // The navigation view gets the activity before initNavigation runs.
            navigationView.activity = this
            navigationView.initNavigation(currentIssue)
        }
    }

    /**
     * Shows each arrow only when EPAPER_HIDE_NAVIGATION_ARROWS is off and the toolbar is showing,
     * and hides it at the end it would move past.
     */
    fun updateNavigationArrows() {
        // pdf arrows
        val shouldShowArrows =
            !assetsHelper.getPropertyAsBoolean("EPAPER_HIDE_NAVIGATION_ARROWS", "false") &&
                !hideNavigation
        // left arrow
        binding.previousArrow.run {
            // Hidden on the first page whatever the settings.
            if (currentIndex == 0) {
                second.visibility = View.GONE
            } else {
                second.visibility = if (shouldShowArrows) View.VISIBLE else View.GONE
            }
        }
        // right arrow
        binding.nextArrow.run {
            // In two-page layout a spread that ends with the last two pages counts as the end:
            // with 10 pages, index 8 gives pageCount 8 and hides the arrow, as does index 9; in
            // single-page layout only index 9 hides it.
            val pageCount = if (isDoublePageLayout()) {
                // right page never should be displayed if both pages are on current page
                // we need to subtract two from count to make it one left and one right
                if (this@PDFReaderActivity.currentIndex + 2 == pages.size) {
                    pages.size - 2
                } else {
                    pages.size - 1
                }
            } else {
                pages.size - 1
            }
            if (this@PDFReaderActivity.currentIndex == pageCount) {
                second.visibility = View.GONE
            } else {
                second.visibility = if (shouldShowArrows) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Sends one statistic per shown spread: PresentAdPage for an ad page, carrying only the left
     * id, otherwise PresentPDFPage with the right page when two are shown.
     */
    private fun analyseAndLogPageEvents(index: Int) {
        if (pages.isEmpty()) return
        val leftPage = pages.getOrNull(index)
        if (leftPage != null && leftPage.isAdPage == true) {
            Timber.d("PDF ($issueId) -> analyseAndLogPageEvents (PresentAdPage) for leftPage=${leftPage.id} ")
            statsManager.sendStatistic(
                StatsWrapperIssue(
                    statsEvent = StatsEventType.PresentAdPage,
                    issueId = issueId,
                    leftPageId = leftPage.id,
                ),
            )
            return
        }
        // Index 0 is never paired; in two-page layout any other index is paired with the next page
        // when one exists, and doublePage follows from that.
        val rightPage =
            if (isDoublePageLayout() && index > 0 && index + 1 < pages.size) {
                pages[index + 1]
            } else {
                null
            }
        Timber.d(
            "PDF ($issueId) -> analyseAndLogPageEvents (PresentPDFPage) for leftPage=${leftPage?.id} and rightPage=${rightPage?.id}",
        )
        statsManager.sendStatistic(
            StatsWrapperIssue(
                statsEvent = StatsEventType.PresentPDFPage,
                issueId = issueId,
                leftPageId = leftPage?.id,
                rightPageId = rightPage?.id,
                doublePage = rightPage != null,
            ),
        )
    }

    /**
     * true reserves ad_reader_bottom_spacing as top margin for the ad container; false removes
     * every ad view and that margin.
     */
    fun setAdLayoutVisible(visible: Boolean) {
        if (visible) {
            binding.adContainer.setOptionalTopBottomMargins(
                top = resources.getDimension(R.dimen.ad_reader_bottom_spacing),
            )
        } else {
            binding.adLayout.removeAllViews()
            binding.adContainer.setOptionalTopBottomMargins(top = 0f)
        }
    }

    fun closeReader() {
        Timber.d("PDF ($issueId) -> close")
        finish()
    }

    /**
     * Only a real orientation change resizes the thumbnails, redraws the navigation list, updates
     * the arrows and drops every ad WebView; initMPSAd can then create them for the new layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.d(
            "PDF ($issueId) -> onConfigurationChanged: isPortraitMode=${isPortraitMode()}, isWidthOptimized=" +
                "${isWidthOptimized()}, newConfig=$newConfig",
        )
        if (lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation
            val navigationView = binding.navigationBinding.navigationView
            // Skipped when the navigation view has no adapter yet.
            navigationView.pageAdapter?.let { adapter ->
                adapter.thumbnailHeight = navigationView.calculateItemSize()
                adapter.notifyDataSetChanged()
            }
            updateNavigationArrows()
            recycleWebViews()
        }
    }

    /**
     * Order matters: the binding must exist before the status bar style, and inject must run
     * before any helper is used, including isWidthOptimized in the log below. The spinner stays
     * visible and the arrows and navigation stay hidden until the issue is loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PdfReaderBinding.inflate(layoutInflater).also { setContentView(it.root) }
        BaseActivity.applyStatusBarStyle(this, binding.toolbarBinding.toolbar)
        activityComponent.inject(this)
        binding.loadingView.visibility = View.VISIBLE
        // onInternetConnectionChanged checks this to start the reader once.
        initialized = false
        lastOrientation = resources.configuration.orientation
        if (preferencesHelper.prefs.getBoolean("DISABLE_SCREENLOCK_IN_READER", false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        issueId = intent.getStringExtra("BUNDLE_ISSUE_ID") as String
        // A saved page id wins over the one in the intent, so a restored activity returns to the
        // last page shown.
        pageId =
            savedInstanceState?.getString("mPageId")
                ?: intent.getStringExtra("BUNDLE_PAGE_ID")
        // Defaults to 0, which OnPDFPageRendered treats as no deep link.
        deepLinkPagePosition = intent.getIntExtra("BUNDLE_PAGE_POSITION", 0)
        Timber.d(
            "PDF ($issueId) -> onCreate -> issue=$issueId, mPageId=$pageId, " +
                "deepLinkPagePosition=$deepLinkPagePosition, " +
                "isWidthOptimized=${isWidthOptimized()}, isPortraitMode=${isPortraitMode()}",
        )
        setCrashlyticsKeys()

        // increase Tile Reminder counter here
        if (clientSettingsHelper.settings.articleTilesAvailable &&
            !preferencesHelper.prefs.getBoolean("ARTICLE_TILES_ALREADY_SHOWN", false)
        ) {
            // Each opening is counted while tiles are available and not yet shown;
            // onIssueInitialized offers the reminder from 10 openings on.
            val prefs = preferencesHelper.prefs
            val articleTilesPDFReaderCounter =
                prefs.getInt("ARTICLE_TILES_COUNT_PDFREADER_OPENING", 0) + 1
            prefs.edit { putInt("ARTICLE_TILES_COUNT_PDFREADER_OPENING", articleTilesPDFReaderCounter) }
        }

        // Arrows and navigation start hidden.
        binding.previousArrow.second.visibility = View.GONE
        binding.nextArrow.second.visibility = View.GONE
        binding.navigationBinding.navigationView.visibility = View.INVISIBLE

        setSupportActionBar(binding.toolbarBinding.toolbar)
        // display back button in toolbar
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        // The in-app back handler zooms the page view at (0, 0); it and loadingState go to
        // registerBackCallbackActivity, whose returned callback onDestroy removes.
        val inAppBackHandler = { binding.pdfGlLayout.zoomOnDoubleClick(0.0f, 0.0f) }
        onBackCallback = registerBackCallbackActivity(this, loadingState, inAppBackHandler)
    }

    override fun onResume() {
        // The layout resumes before super.onResume; onPause pauses it before super.onPause.
        binding.pdfGlLayout.onResume()
        super.onResume()
        Timber.d("PDF ($issueId) -> onResume")

        // The ad layout starts hidden and emptied; the minified player's consumer shows it again
        // through setAdLayoutVisible(true).
        setAdLayoutVisible(false)
        setupMinifiedPlayer(
            binding.adLayout,
            Consumer { setAdLayoutVisible(true) },
            ReaderActionRunnable(this, 1),
        )

        initPDFLibrary()
        if (document == null) {
            // When no document has been assigned yet, it is taken from the layout.
            document = binding.pdfGlLayout.PDFGetDoc()
        }
        statsManager.sendStatistic(StatsWrapperDefault(StatsEventType.EPaperViewer))
        // Each resume logs EPaperViewer and restarts the timed page events with a reset.
        sendTimedPageEvents(true)
    }

    override fun onPause() {
        binding.pdfGlLayout.onPause()
        super.onPause()
        Timber.d("PDF ($issueId) -> onPause")
        // Sends the timed page events without a reset when leaving.
        sendTimedPageEvents(false)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Timber.d("PDF ($issueId) -> onRestoreInstanceState")
        // The layout restores its own view position from the bundle; pageId comes back through
        // onCreate.
        binding.pdfGlLayout.BundleRestorePos(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.d("PDF ($issueId) -> onSaveInstanceState")
        binding.pdfGlLayout.BundleSavePos(outState)
        outState.putString("mPageId", pageId)
    }

    /**
     * Teardown in order: back callback, presenter subscriptions, blank Crashlytics keys, ad
     * WebViews, plugin notice, then the presenter's close work.
     */
    override fun onDestroy() {
        Timber.d("PDF ($issueId) -> onDestroy")

        onBackCallback?.remove()
        onBackCallback = null

        pdfReaderPresenter.clearSubscriptions()

        // Keys are blanked only when Crashlytics logging is enabled and a Crashlytics app exists.
        if (firebaseUtil.settings.isCrashlyticsLoggingEnabled() &&
            CrashlyticsKeys.hasCrashlyticsApp(firebaseUtil.application)
        ) {
            Timber.d("Firebase -> Crashlytics -> resetPDFReaderCustomKeys")
            FirebaseCrashlytics.getInstance().run {
                setCustomKey("PDF_issueId", "")
                setCustomKey("PDF_issueFullyDownloaded", false)
                setCustomKey("PDF_pageIdLeft", "")
                setCustomKey("PDF_pageNumberLeft", "")
                setCustomKey("PDF_pageLeftFullyDownloaded", false)
                setCustomKey("PDF_pageIdRight", "")
                setCustomKey("PDF_pageNumberRight", "")
                setCustomKey("PDF_pageRightFullyDownloaded", false)
                setCustomKey("PDF_currentIndex", "")
                setCustomKey("PDF_numberOfPages", "")
            }
        }
        recycleWebViews()

        RadaeePluginCallback.getInstance().willCloseReader()

        // A fresh scope on the IO dispatcher rather than lifecycleScope, so this work is not
        // cancelled along with lifecycleScope, which ends on destroy.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            pdfReaderPresenter.onReaderClosed(this@PDFReaderActivity)
        }
        super.onDestroy()
    }

    /**
     * Replays a tap on an ad page as a finger down and up at the same point in that page's
     * WebView; positions without a WebView are ignored.
     */
    override fun onMPSAdPageTapped(
        pageNo: Int,
        x: Float,
        y: Float,
    ) {
        Timber.d("PDF ($issueId) -> onMPSAdPageTapped pageNo=$pageNo, x=$x, y=$y")
        (webViewsByPosition[pageNo] as AdWebView?)?.let { webView ->
            Timber.d("PDF -> SylaNex -> triggerClickAndOverrideTouchListener, x=$x, y=$y")
            // Both events share the down time and an event time 100 ms later.
            val touchDurationMillis = 100L
            // touchEnabled is switched on only while the two synthetic events are dispatched and
            // off again afterwards.
            webView.touchEnabled.set(
                true,
            )
            val downTime = SystemClock.uptimeMillis()
            val eventTime = SystemClock.uptimeMillis() + touchDurationMillis
            val action = MotionEvent.ACTION_DOWN
            val pointerCount = 1
            val pointerProperties = arrayOfNulls<MotionEvent.PointerProperties?>(1)
            val pp1 = MotionEvent.PointerProperties()
            pp1.id = 0
            pp1.toolType = MotionEvent.TOOL_TYPE_FINGER
            pointerProperties[0] = pp1
            val pointerCoords = arrayOfNulls<MotionEvent.PointerCoords?>(1)
            val pc1 = MotionEvent.PointerCoords()
            pc1.x = x
            pc1.y = y
            pc1.pressure = 1F
            pc1.size = 1F
            pointerCoords[0] = pc1
            // One finger pointer with id 0, pressure and size 1; meta state, buttons, device, edge
            // flags, source and flags are 0, and both precisions 1.
            val touchDownEvent =
                MotionEvent.obtain(
                    downTime,
                    eventTime,
                    action,
                    pointerCount,
                    pointerProperties,
                    pointerCoords,
                    0,
                    0,
                    1F,
                    1F,
                    0,
                    0,
                    0,
                    0,
                )
            webView.dispatchTouchEvent(touchDownEvent)

            val touchUpEvent =
                MotionEvent.obtain(
                    downTime,
                    eventTime,
                    MotionEvent.ACTION_UP,
                    pointerCount,
                    pointerProperties,
                    pointerCoords,
                    0,
                    0,
                    1F,
                    1F,
                    0,
                    0,
                    0,
                    0,
                )
            // The up event follows at once; the 100 ms gap exists only in the event times.
            webView.dispatchTouchEvent(touchUpEvent)

            webView.touchEnabled.set(
                false,
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        Timber.d("PDF ($issueId) -> onCreateOptionsMenu")
        // inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_pdf_reader, menu)
        // Returning true makes the menu show.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        Timber.d("PDF ($issueId) -> onPrepareOptionsMenu")
        // Share and kiosk download start hidden; the presenter's updateMenuItems, run in a
        // coroutine once an issue is loaded, decides about them.
        ViewHelper.setItemVisible(menu.findItem(R.id.epaper_share_page), false)
        ViewHelper.setItemVisible(menu.findItem(R.id.pdf_menu_item_kiosk_download), false)

        currentIssue?.let { issue ->
            lifecycleScope.launch {
                pdfReaderPresenter.updateMenuItems(this@PDFReaderActivity, menu, issue)
            }
        }
        // Tinting runs right away, before the coroutine above has finished.
        ViewHelper.tintMenuIcons(this, menu, R.color.white)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // used as up (back-arrow)
                closeReader()
                return true
            }
            // Starts the issue download and, with no return here, goes on to
            // super.onOptionsItemSelected.
            R.id.pdf_menu_item_kiosk_download -> {
                lifecycleScope.launch {
                    pdfReaderPresenter.downloadIssue(this@PDFReaderActivity)
                }
            }
            R.id.epaper_share_page -> {
                // A null issue does not count as incomplete, so sharing goes on.
                if (currentIssue?.isFullyDownloaded == false) {
                    showActivitySnackbarResource(R.string.issue_not_fully_downloaded)
                    return true
                }

                // The first news item of the left page is shared; in two-page layout the right
                // page's first item is used when the left page has none.
                var newsItemId = ""
                pages.getOrNull(currentIndex)?.let { page ->
                    if (page.newsItems.isNotEmpty()) {
                        newsItemId = page.newsItems[0].id
                    }
                }
                if (newsItemId.isBlank() && isDoublePageLayout()) {
                    if (currentIndex > 0 && currentIndex + 1 < pages.size) {
                        pages.getOrNull(currentIndex + 1)?.let { page ->
                            if (page.newsItems.isNotEmpty()) {
                                newsItemId = page.newsItems[0].id
                            }
                        }
                    }
                }
                // Without any news item the user gets the not-downloaded snackbar.
                if (!newsItemId.isBlank()) {
                    sharePage(this, PreferredReaderType.PDFReader, issueId, newsItemId)
                    return true
                }

                showActivitySnackbarResource(R.string.news_item_not_downloaded)
                return true
            }
            R.id.main_menu_item_ressorts -> {
                // The ressorts item toggles the navigation sheet: an expanded sheet collapses, any
                // other state expands.
                val behavior = bottomSheetBehavior
                if (behavior != null && behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    return true
                }
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Keys describe the current spread: right-page values only in two-page layout when
     * currentIndex is above 0 and a next page exists, else "not set" or false; without pages
     * numberOfPages is -1.
     */
    private fun setCrashlyticsKeys() {
        if (pages.isNotEmpty()) {
            Timber.d("PDF ($issueId) -> setCrashlyticsKeys with initialized issue and mCurrentIndex=$currentIndex")
            firebaseUtil.setPdfReaderCustomKeys(
                issueId = issueId,
                isFullyDownloaded = currentIssue?.isFullyDownloaded ?: false,
                numberOfPages = pages.size,
                pageIdLeft = pages[currentIndex].id,
                pageNumberLeft = pages[currentIndex].number ?: "not set",
                isPageLeftFullyDownloaded = pages[currentIndex].isComplete,
                pageIdRight =
                    if (isDoublePageLayout()) {
                        if (currentIndex > 0 && currentIndex + 1 < pages.size) {
                            pages[currentIndex + 1].id
                        } else {
                            "not set"
                        }
                    } else {
                        "not set"
                    },
                pageNumberRight =
                    if (isDoublePageLayout()) {
                        if (currentIndex > 0 && currentIndex + 1 < pages.size) {
                            pages[currentIndex + 1].number ?: "not set"
                        } else {
                            "not set"
                        }
                    } else {
                        "not set"
                    },
                isPageRightFullyDownloaded =
                    if (isDoublePageLayout()) {
                        if (currentIndex > 0 && currentIndex + 1 < pages.size) {
                            pages[currentIndex + 1].isComplete
                        } else {
                            false
                        }
                    } else {
                        false
                    },
                currentIndex = currentIndex,
            )
        } else {
            Timber.d("PDF ($issueId) -> setCrashlyticsKeys WITHOUT initialized issue")
            firebaseUtil.setPdfReaderCustomKeys(
                issueId = issueId,
                isFullyDownloaded = false,
                numberOfPages = -1,
                pageIdLeft = "not set",
                pageNumberLeft = "not set",
                isPageLeftFullyDownloaded = false,
                pageIdRight = "not set",
                pageNumberRight = "not set",
                isPageRightFullyDownloaded = false,
                currentIndex = currentIndex,
            )
        }
    }

    /**
     * Sends the timed page event for the current spread and, when any news item qualifies, a timed
     * event for the articles shown on it. resetTimer is true on page changes and resume, false on
     * pause.
     */
    private fun sendTimedPageEvents(resetTimer: Boolean) {
        if (pages.isNotEmpty()) {
            var index = currentIndex
            val page = pages[index]
            // the timer is not reset on ad pages
            val reset = if (page.isAdPage == true) false else resetTimer
            val leftPageId = page.id
            // the right page is only set in double page layout
            var rightPageId: String? = null
            // A right page only in two-page layout past index 0, and only when the next page
            // exists.
            if (isDoublePageLayout() && index > 0) {
                index++
                if (index < pages.size) {
                    rightPageId = pages[index].id
                }
            }

            // Labels are the pages' positions in their sub-issues, formatted by formatPageId; a
            // null right id gives no label.
            val indexOfLeftPage = pageIndexById[leftPageId]?.let { formatPageId(it) }
            val indexOfRightPage = pageIndexById[rightPageId]?.let { formatPageId(it) }

            Timber.d(
                "PDF ($issueId) -> sendOldAndAddNewTimedEvent %s for pages %s (position: %s) and %s (position: %s)",
                StatsEventType.TimedPresentPDFPage,
                leftPageId,
                indexOfLeftPage,
                rightPageId,
                indexOfRightPage,
            )
            statsManager.handleTimedEvent(
                TimedArticleEvent(
                    statsEvent = StatsEventType.TimedPresentPDFPage,
                    issueId = issueId,
                    pageId = leftPageId,
                    secondPageId = rightPageId,
                    pageLabel = indexOfLeftPage,
                    secondPageLabel = indexOfRightPage,
                    isDoublePage = rightPageId != null,
                ),
                reset,
            )

            // we need to combine the articles of left and right page
            val articlesOnPage = ArrayList<NewsItem>()
            // The articles of both pages are combined, since the timed event covers the whole
            // spread.
            articlesOnPage.addAll(page.newsItems)
            if (rightPageId != null) {
                articlesOnPage.addAll(pages[currentIndex + 1].newsItems)
            }

            // we need to filter duplicated newsItems and the newsItems where text chars are null
            val uniqueArticleList = ArrayList<ArticleInPdfStats>()
            // A news item counts once by id, and only when it has textChars and its page id has a
            // position: with left items A and B and right items B and C, all with text, A, B and C
            // are sent.
            articlesOnPage.distinctBy { it.id }.forEach { newsItem ->
                val textChars = newsItem.textChars
                val position = pageIndexById[newsItem.pageId]?.let { formatPageId(it) }
                if (null != textChars && null != position) {
                    uniqueArticleList.add(ArticleInPdfStats(newsItem, textChars.toInt(), position))
                }
            }

            // we only send an event if the list contains any entries
            if (uniqueArticleList.isNotEmpty()) {
                statsManager.handleTimedEvent(
                    TimedArticleEvent(
                        statsEvent = StatsEventType.TimedPresentArticleInPDF,
                        issueId = issueId,
                        isDoublePage = rightPageId != null,
                        references = uniqueArticleList,
                    ),
                    reset,
                )
            } else {
                Timber.d("Stats -> TimedPresentArticleInPDF - there are no newsItems where textChars != null. Not tracking TimedPresentArticleInPDF")
            }
        } else {
            Timber.w("PDF ($issueId) -> sendOldAndAddNewTimedEvent -> mPageList is null or empty")
        }
    }

    /**
     * Keeps the order of pageNumbers, so list index 0 is the left page and 1 the right page, as
     * the draw methods expect; page numbers past the end are logged and skipped.
     */
    fun getCurrentPages(pageNumbers: IntArray): ArrayList<AudioTag> {
        return ArrayList<AudioTag>().also { list ->
            pageNumbers.forEach { pageNumber ->
                if (pageNumber >= pages.size) {
                    Timber.w(
                        "PDF ($issueId) -> getCurrentPages would throw IndexOutOfBoundsException for pageNumber $pageNumber",
                    )
                } else {
                    list.add(pages[pageNumber])
                }
            }
        }
    }

    /**
     * Returns the position of the parameterized page
     *
     * @param pageId {@code String} of the page id which should be searched
     * @return {@code -1} if couldn't find page else {@code 0..} page found
     */
    fun indexOfPage(pageId: String?): Int {
        // Linear scan that returns the first match.
        pages.forEachIndexed { pos: Int, item: AudioTag ->
            if (item.id == pageId) {
                return pos
            }
        }
        return -1
    }

    /**
     * The extras set by createIntent are read in onCreate; a position of 0 or less means no deep
     * link, and a saved page id wins over BUNDLE_PAGE_ID.
     */
    companion object {
        /** The reader for an issue, at a page given by id or else by position (-1: none). */
        @JvmStatic
        fun createIntent(context: Context, issueId: String, pageId: String?, pagePosition: Int): Intent =
            Intent(context, PDFReaderActivity::class.java)
                .putExtra("BUNDLE_ISSUE_ID", issueId)
                .putExtra("BUNDLE_PAGE_ID", pageId)
                .putExtra("BUNDLE_PAGE_POSITION", pagePosition)

        /**
         * True when the page is first in its sub-issue, since pageIndexById restarts at 1 for
         * each; unknown or null ids give false.
         */
        @JvmStatic
        fun isPageMarked(activity: PDFReaderActivity, pageId: String?): Boolean = activity.pageIndexById[pageId] == 1
    }
}
