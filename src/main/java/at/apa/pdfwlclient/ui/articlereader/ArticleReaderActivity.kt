/*
 * Hosts a horizontal, page-snapping RecyclerView of article WebViews for one issue, which onCreate
 * identifies from the intent extras. onCreate injects the dependencies, attaches the presenter and
 * starts its two jobs. A coroutine then loads the issue's news items, fills the adapter and the
 * content drawer, and scrolls to the requested article. Two fields drive the rest: newsItemId
 * names the current article, which NewsItemFinder resolves, and currentArticlePosition finds the
 * current WebView by its view tag. The scroll listener, the menu handlers and the lifecycle
 * callbacks update these fields and report statistics and Crashlytics keys from them.
 */
package at.apa.pdfwlclient.ui.articlereader

import app.stats.StatsWrapperDefault
import app.stats.StatsWrapperIssue
import app.stats.TimedArticleEvent
import app.stats.StatisticsManager
import at.apa.external.statistic.shared.StatsEvent
import app.util.DeviceHelper
import app.util.FileUtil
import app.util.UrlHelper
import app.util.CrashlyticsKeys
import app.util.ViewHelper
import app.util.setTopBottomMargins
import app.util.changeStatusBarColorForEdgeToEdge
import app.util.changeNavigationBarColorForDarkMode
import app.util.logDebug
import app.mvp.BaseActivity
import app.prirolix.ScopedListener
import app.prirolix.ArticleReaderPresenter
import app.prirolix.ReaderMenuHelper
import app.prirolix.ContentDrawer
import app.prirolix.LaunchAction
import app.prirolix.ScrollPositionListener
import app.prirolix.showSectionCoroutine
import app.prirolix.ArticleAdapter
import app.news.NewsItemWithSection as NewsItemWrapper
import app.reader.ArticleReaderData
import ui.articlereader.ArticleReaderWebViewClient
import app.download.IssueLoader
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.dialogs.GuidanceDialogFactory
import app.guidance.DialogType
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.helper.PrintHelper
import at.apa.pdfwlclient.ui.articlereader.webview.ArticleReaderWebView
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.core.view.GravityCompat
import androidx.core.view.forEach
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.webkit.WebView
import listener.MenuClickListener
import app.article2.NewsItem
import kotlinx.coroutines.launch
import app.reader.NewsItemFinder
import timber.log.Timber
import app.privacy.PrivacyManager
import app.dispatch.ArticleReaderBinding

class ArticleReaderActivity : BaseActivity(), ScopedListener {

    /**
     * Every lateinit dependency below is set by activityComponent.inject in onCreate, so none of
     * them may be read before that call.
     */
    lateinit var binding: ArticleReaderBinding
    lateinit var articleReaderPresenter: ArticleReaderPresenter
    lateinit var assetsHelper: AssetsHelper
    lateinit var statsManager: StatisticsManager
    lateinit var popupWindowMenu: ReaderMenuHelper
    lateinit var contentDrawerMenu: ContentDrawer
    lateinit var preferencesHelper: PreferenceStore
    lateinit var deviceHelper: DeviceHelper
    lateinit var fileUtil: FileUtil
    lateinit var articleReaderWebViewClient: ArticleReaderWebViewClient
    lateinit var synchronousJavascriptInterface: SynchronousJavascriptInterface

    // Aktueller Artikel Index im ViewPager
    var currentArticlePosition = initialPosition
    /**
     * The position before the last page change. It is read only for logging and for the
     * Crashlytics keys.
     */
    private var previousPosition: Int = 0

    /**
     * Stays null until the presenter's getData returns in the onCreate coroutine. Every reader
     * uses safe calls, so before then the menus, the statistics and getCurrentNewsItem do nothing
     * or return null.
     */
    var newsItemsData: ArticleReaderData? = null
    var articleAdapter: ArticleAdapter? = null

    /**
     * Replaced in onCreate by the required BUNDLE_ISSUE_ID extra; checkNotNull throws
     * IllegalStateException if that extra is absent.
     */
    var issueId: String = ""
    /**
     * The id of the current article, read by getCurrentNewsItem, the drawer and the popup menu.
     * onSaveInstanceState saves it, and onCreate prefers the saved value.
     */
    var newsItemId: String? = null
    private var isHtmlOnly: Boolean = false

    /**
     * In tiles mode horizontal swiping is disabled and the content drawer menu item is hidden.
     */
    private var articleTilesMode: Boolean = false

    private var callingSource: String? = null
    private var showEPaperButton: Boolean = false

    lateinit var featureFlags: IssueLoader
    lateinit var firebaseUtil: CrashlyticsKeys
    lateinit var urlHelper: UrlHelper
    lateinit var privacyManager: PrivacyManager

    /**
     * Handed to the popup menu each time it is opened from the toolbar.
     */
    private val menuClickListener = MenuClickListener(this)
    val printHelper = PrintHelper()

    /**
     * One article per page, laid out horizontally; the PagerSnapHelper attached in onCreate snaps
     * each swipe to a single page.
     */
    val linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(this@ArticleReaderActivity, LinearLayoutManager.HORIZONTAL, false) {
        /**
         * Disable horizontal scrolling if tiles mode is enabled.
         */
        override fun canScrollHorizontally(): Boolean {
            // In tiles mode this returns false whatever the base class says, so swipes never
            // change the page and the scroll listener does not report new positions.
            return !articleTilesMode && super.canScrollHorizontally()
        }

        /**
         * Disable offscreen pre-caching
         */
        override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
            // Both overrides request zero extra layout space, so only the visible page is laid out
            // and no neighbouring WebView is built in advance, whichever of the two the layout
            // manager consults.
            return 0
        }
        override fun calculateExtraLayoutSpace(
            state: RecyclerView.State,
            extraLayoutSpace: IntArray
        ) {
            extraLayoutSpace[0] = 0  // left and top
            extraLayoutSpace[1] = 0  // right and bottom
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because the screen-lock check right below already reads
        // preferencesHelper.
        activityComponent.inject(this)

        // config: disable screenlock in reader if option is set
        if (preferencesHelper.prefs.getBoolean("DISABLE_SCREENLOCK_IN_READER", false)) {
            // The flag applies to the whole window for as long as the activity is shown. The
            // scroll listener also sets keepScreenOn on each new page's WebView.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // The binding is inflated without a parent and its root becomes the content view, so the
        // toolbar and app bar below come from this binding.
        binding = ArticleReaderBinding.inflate(this.layoutInflater, null, false)
        setContentView(binding.root)

        applyStatusBarStyle(
            this,
            toolbar = binding.toolbarBinding.toolbar,
            contentView = binding.appBarBinding.appBarLayout
        )
        setSupportActionBar(binding.toolbarBinding.toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.show()
        }

        // The reader cannot work without an issue, so a missing id fails at once instead of
        // loading an empty reader.
        issueId = checkNotNull(intent.getStringExtra("BUNDLE_ISSUE_ID")) { "BUNDLE_ISSUE_ID must not be null!" }
        // the saved newsItemId wins over the one passed in the intent
        newsItemId = savedInstanceState?.getString("newsItemId") ?: intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        isHtmlOnly = intent.getBooleanExtra("BUNDLE_IS_HTMLONLY", false)
        showEPaperButton = intent.getBooleanExtra("BUNDLE_SHOWEPAPERBUTTON", false)
        articleTilesMode = intent.getBooleanExtra("BUNDLE_ARTICLE_TILES_MODE", false)

        // Null when the caller passes nothing. It is used as the origin of timed events and as the
        // calling-source Crashlytics key.
        callingSource = intent.getStringExtra("BUNLDE_CALLING_SOURCE")

        "ArticleReader ($issueId) -> onCreate -> currentNewsItemId: $newsItemId, callingSource: $callingSource, isHtmlOnly=$isHtmlOnly, showEPaperButton=$showEPaperButton".also {
            Timber.i(it)
        }

        articleReaderPresenter.attachView(this)

        // newsItemsData has not been loaded yet, so on a fresh start this key is false and the
        // position is the initial 0. The scroll listener refreshes the keys when the page changes.
        val isFullyDownloaded = newsItemsData?.issue?.isFullyDownloaded ?: false
        val fireNewsItemId = newsItemId ?: "not set"
        val fireIncomingFrom = callingSource ?: ""

        firebaseUtil.setArticleReaderCustomKeys(
            currentPosition = currentArticlePosition,
            oldPositionOfViewpager = previousPosition,
            issueId = issueId,
            currentNewsItemId = fireNewsItemId,
            callingSource = fireIncomingFrom,
            isFullyDownloaded = isFullyDownloaded
        )

        // Two jobs are registered with the presenter under the names ProgressState and IssueEvent;
        // they differ only in the name and the last LaunchAction argument.
        articleReaderPresenter.createJob(
            "ProgressState",
            LaunchAction(
                issueId,
                articleReaderPresenter,
                0
            )
        )
        articleReaderPresenter.createJob(
            "IssueEvent",
            LaunchAction(
                issueId,
                articleReaderPresenter,
                1
            )
        )

        // The web view client gets its activity reference before the adapter that receives it is
        // created.
        articleReaderWebViewClient.activity = this

        // The last argument is a lambda, so each call reports the connectivity of that moment as
        // an offline flag rather than a value fixed at creation.
        articleAdapter = ArticleAdapter(
            issueId,
            assetsHelper,
            preferencesHelper,
            deviceHelper,
            fileUtil,
            privacyManager,
            urlHelper,
            articleReaderWebViewClient,
            synchronousJavascriptInterface,
            { !internetConnected }
        )
        binding.recyclerView.adapter = articleAdapter
        binding.recyclerView.layoutManager = linearLayoutManager
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(binding.recyclerView)

        // listen to scroll events
        binding.recyclerView.addOnScrollListener(
            ScrollPositionListener(pagerSnapHelper) { newPosition ->
                Timber.i("ArticleReader ($issueId) -> positionChanged: newPosition=$newPosition, previousPosition=$previousPosition")

                // A position of -1 is stored in both fields and ends the callback. No id update,
                // no Crashlytics keys and no statistics follow.
                if (newPosition == -1) {
                    currentArticlePosition = newPosition
                    previousPosition = newPosition
                    return@ScrollPositionListener
                }
                // the article on the page is the current one (the menu, the drawer and the keys below read it)
                newsItemsData?.newsItems?.getOrNull(newPosition)?.let { newsItemId = it.newsItem.id }

                // Only a real page change shifts the positions and rewrites the Crashlytics keys.
                // For example, a swipe from 2 to 3 leaves previous=2 and current=3. The statistics
                // below are sent on every callback, including an unchanged position.
                if (currentArticlePosition != newPosition) {
                    // update position
                    previousPosition = currentArticlePosition
                    currentArticlePosition = newPosition

                    val fireNewsItemId = getCurrentNewsItem()?.id ?: ""
                    val fireIncomingFrom = callingSource
                    val isFullyDownloaded = newsItemsData?.issue?.isFullyDownloaded

                    firebaseUtil.setArticleReaderCustomKeys(
                        currentPosition = currentArticlePosition,
                        oldPositionOfViewpager = previousPosition,
                        issueId = issueId,
                        currentNewsItemId = fireNewsItemId,
                        callingSource = fireIncomingFrom,
                        isFullyDownloaded = isFullyDownloaded ?: false
                    )
                }

                // keep the screen on if enabled
                if (preferencesHelper.prefs.getBoolean("DISABLE_SCREENLOCK_IN_READER", false)) {
                    // Keeps the display awake while this page's WebView is shown, in addition to
                    // the window flag set in onCreate.
                    val webView = getCurrentWebView()
                    webView?.also { it.keepScreenOn = true }
                }

                // Closes the timed event of the previous article and starts one for the new
                // article, then logs a plain PresentArticle event.
                sendTimedPresentEvent(true)
                analyseAndLogPageEvents()
            }
        )

        // check flags for userguidance
        if (preferencesHelper.prefs.getBoolean("USERGUIDANCE_SHOW_HTMLREADER_ICONS", true)) {
            preferencesHelper.prefs.edit().putBoolean("USERGUIDANCE_SHOW_HTMLREADER_ICONS", false).apply() // reset flag
            GuidanceDialogFactory.create(DialogType.USERGUIDANCE_SHOW_ARTICLEREADER_ICONS, 0, 0L)
                .showSafely(supportFragmentManager)
        }

        // Daten holen und Activity ausfüllen
        lifecycleScope.launch {
            val data = articleReaderPresenter.getData(issueId)
            // The field must be set before scrollToNewsItem runs below, because that method looks
            // the id up in newsItemsData.
            newsItemsData = data

            Timber.d("ArticleReader ($issueId) -> presenter.getData() returned size: " + data.newsItems.size)
            Log.i("ArticleReader -> opencmsEmbedded", data.issue.isFullyDownloaded.toString())

            // fill in initial data
            (binding.recyclerView.adapter as? ArticleAdapter)?.let {
                it.items = data.newsItems
                it.notifyDataSetChanged()
                scrollToNewsItem(newsItemId)
            }

            contentDrawerMenu.configure(data, object : ContentDrawer.ClickListener {
                // A null wrapper clears newsItemId without scrolling. Otherwise the reader jumps
                // to the chosen article, and the id is stored even if it is not in the list.
                override fun onNavigationItemSelected(newsItemWrapper: NewsItemWrapper?) {
                    var selectedNewsItemId: String? = null
                    if (newsItemWrapper != null) {
                        selectedNewsItemId = newsItemWrapper.newsItem.id
                        scrollToNewsItem(selectedNewsItemId)
                    }

                    // set current NewsItem
                    newsItemId = selectedNewsItemId
                    return
                }
            })
        }
    }

    /**
     * Sends one PresentArticle statistic for the article newsItemId resolves to; if nothing is
     * found, it only logs.
     */
    fun analyseAndLogPageEvents() {
        getCurrentNewsItem()?.also { article ->
            statsManager.sendStatistic(StatsWrapperIssue(
                StatsEvent.PresentArticle,
                issueId,
                articleId = article.id,
            ))
        } ?: Timber.d("ArticleReader ($issueId) -> analyseAndLogPageEvents() news item is null")
    }

    /**
     * With true, only the top margin is set. With false, the margin is reset and every view in
     * contentContainer is removed too. onResume relies on this: it clears first, and the minified
     * player's callback adds the spacing back.
     */
    fun setTopSpacing(showSpacing: Boolean) {
        if (showSpacing) {
            val space = resources.getDimension(R.dimen.story_tiny_spacer_margin_top)
            binding.contentLayout.setTopBottomMargins(null, space)
        }
        else {
            binding.contentContainer.removeAllViews()
            binding.contentLayout.setTopBottomMargins(null, 0f)
        }
    }

    /**
     * Both branches do the same work with dark or light colours: content background, minified
     * audio players, toolbar, status bar, navigation bar and navigation icon tint.
     */
    fun applyThemeColors() {
        // toggle darkmode on layouts
        if  (preferencesHelper.isArticleReaderDarkMode()) {
            binding.contentLayout.setBackgroundColor(getColor(R.color.background_color_dark))

            binding.contentContainer.forEach { view ->
                view.findViewById<AudioPodcastMinifiedView?>(R.id.audio_podcast_minified_view)?.also {
                    it.applyDarkMode(true)
                }
                view.findViewById<AudioTTSMinifiedView?>(R.id.audio_tts_minified_view)?.also {
                    it.applyDarkMode(true)
                }
            }

            val color = getColor(R.color.background_color_action_bar_dark)
            binding.toolbarBinding.toolbar.setBackgroundColor(color)
            changeStatusBarColorForEdgeToEdge(color, window)
            changeNavigationBarColorForDarkMode(window, true)

            val ic = binding.toolbarBinding.toolbar.navigationIcon
            // mutate gives this toolbar its own drawable state, so the tint does not change other
            // users of the same icon drawable.
            val icd = ic?.mutate()
            if (icd != null) {
                icd.setTint(this.getColor(R.color.text_color_dark_on_background_white))
                binding.toolbarBinding.toolbar.navigationIcon = icd
            }
        }

        else {
            binding.contentLayout.setBackgroundColor(getColor(R.color.background_color))

            binding.contentContainer.forEach { view ->
                view.findViewById<AudioPodcastMinifiedView?>(R.id.audio_podcast_minified_view)?.also {
                    it.applyDarkMode(false)
                }
                view.findViewById<AudioTTSMinifiedView?>(R.id.audio_tts_minified_view)?.also {
                    it.applyDarkMode(false)
                }
            }

            val color = getColor(R.color.background_color_action_bar)
            binding.toolbarBinding.toolbar.setBackgroundColor(color)
            changeStatusBarColorForEdgeToEdge(color, window)
            changeNavigationBarColorForDarkMode(window, false)

            val ic = binding.toolbarBinding.toolbar.navigationIcon
            val icd = ic?.mutate()
            if (icd != null) {
                icd.setTint(this.getColor(R.color.text_color_on_background_white))
                binding.toolbarBinding.toolbar.navigationIcon = icd
            }
        }

        // update contentdrawer chips styles
        contentDrawerMenu.initChips()
        //update menu icon colors
        invalidateOptionsMenu()
    }

    /**
     * The issue's download progress (ArticleEventCollector, from IssueEventHub): the progress bar
     * shows while the issue is still loading.
     */
    fun setLoadingProgress(progress: Float) {
        // The progress value is only logged; every call shows the progress indicator, and
        // hideLoadingProgress removes it.
        Timber.d("ArticleReader ($issueId) -> loading progress $progress")
        showProgress()
    }

    fun hideLoadingProgress() {
        hideProgress()
    }

    override fun onMaintenanceEvent(isInMaintenanceMode: Boolean, isManual: Boolean) {
        // Maintenance events are only logged here; the reader stays open.
        Timber.i("ArticleReader ($issueId) -> onMaintenanceEvent(isInMaintenanceMode=$isInMaintenanceMode, isManual=$isManual)")
    }

    fun closeArticleReader(message: String?) {
        Timber.i("ArticleReader ($issueId) -> closeArticleReader(message: $message)")

        // A null or empty message adds no extra. finish then adds the page id and sets the result.
        message?.let {
            if (it.isNotEmpty()) {
                intent.putExtra("BUNDLE_MESSAGE", message)
            }
        }

        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every branch falls through to the super call at the end, so its return value is the
        // result for handled items too.
        when (item.itemId) {

            android.R.id.home -> {
                finish()
            }

            R.id.action_contentdrawer -> {
                // Nothing happens while no article is current. If the drawer is already open, the
                // tap only closes it.
                newsItemId?.also { newsItemId ->
                    //  close sidemenu on second click
                    if (contentDrawerMenu.drawerLayout?.isDrawerOpen(GravityCompat.END) == true) {
                        contentDrawerMenu.drawerLayout?.closeDrawer(GravityCompat.END)
                        return super.onOptionsItemSelected(item)
                    }

                    contentDrawerMenu.drawerLayout?.also { drawerLayout ->
                        contentDrawerMenu.setCurrentNewsItem(newsItemId)
                        drawerLayout.openDrawer(GravityCompat.END)
                    }
                }
            }

            R.id.action_popup_menu -> {
                // The popup opens only after data has loaded and the current id resolves to an
                // article. The text size preference defaults to 100 and is passed as text such as
                // "100%".
                newsItemsData?.let { data ->
                    NewsItemFinder.find(data, newsItemId)?.newsItem?.let { newsItem ->
                        popupWindowMenu.open(
                            findViewById(R.id.action_popup_menu),
                            showEPaperButton,
                            isHtmlOnly,
                            preferencesHelper.prefs.getInt("HTMLREADER_CURRENT_TEXT_SIZE", 100).toString().plus("%"),
                            preferencesHelper.isArticleReaderDarkMode(),
                            menuClickListener,
                            newsItem
                        )
                    }
                }
            }

        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * A null id, or an id not in the loaded list, leaves the scroll position unchanged. For
     * example, an id found at index 4 scrolls to page 4.
     */
    fun scrollToNewsItem(newsItemId: String?) {
        val itemlist = if (newsItemId != null) {
            indexOfNewsItem(
                newsItemId,
                newsItemsData?.newsItems ?: emptyList()
            )
        } else {
            -1
        }

        if (itemlist == -1) {
            return
        }
        linearLayoutManager.scrollToPosition(itemlist)
        // tiles mode cannot scroll horizontally, so no scroll report follows: the page scrolled to is the current one
        if (articleTilesMode) currentArticlePosition = itemlist
    }

    override fun onPause() {
        super.onPause()
        Timber.i("ArticleReader ($issueId) -> onPause")

        val currentWebView = getCurrentWebView()
        if (currentWebView is ArticleReaderWebView) {
            currentWebView.onPause()
            currentWebView.onResume()
            currentWebView.reload()
        }
        // The timer is not reset here. The event for the visible article is passed on, and
        // onResume and the scroll listener start a new one.
        sendTimedPresentEvent(false)
    }

    /**
     * resetTimer is true when a new presentation starts, from page changes and onResume, and false
     * from onPause. The page label is looked up by pageId, with an empty key when the article has
     * no page id.
     */
    fun sendTimedPresentEvent(resetTimer: Boolean) {
        getCurrentNewsItem()?.also { article ->
            Timber.i("ArticleReader ($issueId) -> sendOldAndAddNewTimedEventForArticle ${StatsEvent.TimedPresentArticle} for newsItemId ${article.id}")
            statsManager.handleTimedEvent(
                TimedArticleEvent(
                    StatsEvent.TimedPresentArticle,
                    issueId,
                    pageId = article.pageId,
                    articleId = article.id,
                    pageLabel = newsItemsData?.pageTextMap?.get(article.pageId ?: ""),
                    origin = callingSource,
                ),
                resetTimer
            )
        } ?: Timber.w("ArticleReader ($issueId) -> currentNewsItem is null")
    }

    /**
     * Looks up the view the adapter tagged with the page position, for example
     * "ArticleAdapterView-3" for position 3. The result is null when that page is not laid out.
     */
    fun getCurrentWebView() : WebView? {
        return binding.recyclerView.findViewWithTag("ArticleAdapterView-$currentArticlePosition")
    }

    /**
     * Starts or ends the video fullscreen mode in the current WebView
     */
    fun setVideoFullscreen(start: Boolean) {
        Timber.i("ArticleReader ($issueId) -> onVideoFullscreen start=$start")
        // The javascript: scheme runs the named function inside the page currently loaded in the
        // WebView.
        if (start) {
            getCurrentWebView()?.loadUrl("javascript:startVideoFullscreen()")
        }
        else {
            getCurrentWebView()?.loadUrl("javascript:endVideoFullscreen()")
        }
    }

    /** The menu's bookmark row: bookmarks the current article, or removes its bookmark. */
    suspend fun toggleBookmark() = showSectionCoroutine(this)

    /**
     * Resolves newsItemId against the loaded data on each call. It returns null before loading
     * finishes or when the id matches no article.
     */
    fun getCurrentNewsItem(): NewsItem? {
        return newsItemsData
            ?.let { data -> NewsItemFinder.find(data, newsItemId) }
            ?.newsItem
    }

    override fun onResume() {
        super.onResume()
        Timber.i("ArticleReader ($issueId) -> onResume")

        // top spacing in contentlayout
        setTopSpacing(false)

        // The spacing was just cleared; the first callback adds it back when the player needs
        // room, and the Runnable reapplies the theme colours to the player.
        setupMinifiedPlayer(
            binding.contentContainer,
            { _ -> setTopSpacing(true) },
            Runnable { this.applyThemeColors() }
        )

        applyThemeColors()

        // ArticleViewer is sent on every resume. The per-article events follow only once data has
        // loaded, so the first resume after creation skips them.
        statsManager.sendStatistic(StatsWrapperDefault(StatsEvent.ArticleViewer))

        newsItemsData?.also {
            analyseAndLogPageEvents()
            sendTimedPresentEvent(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.logDebug("ArticleReader ($issueId) -> onSaveInstanceState: currentNewsItemId=${newsItemId}")
        // Read back in onCreate, where the saved id takes precedence over the intent's
        // BUNDLE_NEWSITEM_ID.
        outState.putString("newsItemId", newsItemId)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("ArticleReader ($issueId) -> onDestroy")
        // The presenter drops its view reference, so callbacks after destruction do not reach this
        // activity.
        articleReaderPresenter.detachView()

        // The article reader Crashlytics keys are blanked only when Crashlytics logging is enabled
        // and a Crashlytics app exists, so crashes outside the reader do not carry stale reader
        // values.
        if (preferencesHelper.isCrashlyticsLoggingEnabled() &&
            CrashlyticsKeys.hasCrashlyticsApp(firebaseUtil.application)
        ) {
            Timber.logDebug("Firebase -> Crashlytics -> resetArticleReaderCustomKeys")
            FirebaseCrashlytics.getInstance().apply {
               setCustomKey("HTML_issueId", "")
               setCustomKey("HTML_issueFullyDownloaded", false)
               setCustomKey("HTML_newsItemId", "")
               setCustomKey("HTML_currentPosition", "")
               setCustomKey("HTML_oldPositionOfViewpager", "")
               setCustomKey("HTML_callingSource", "")
           }
        }
    }

    override fun finish() {
        // Every way of leaving the reader passes through here. The caller gets the current
        // article's page id, or no BUNDLE_PAGE_ID extra when no article is resolved.
        val currentNewsItemId = getCurrentNewsItem()
        if (currentNewsItemId != null) {
            val pageId = currentNewsItemId.pageId
            intent.putExtra("BUNDLE_PAGE_ID", pageId)
            Timber.i("ArticleReader ($issueId) -> finish: currentNewsItemId=${currentNewsItemId}, pageId=${pageId}")
        }

        // RESULT_OK is set on every finish, including the home button and closeArticleReader,
        // together with whatever extras the intent holds.
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Timber.logDebug("ArticleReader ($issueId) -> onRestoreInstanceState")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)

        // The icons take the tint for the current mode, and applyThemeColors re-runs this through
        // invalidateOptionsMenu.
        if (preferencesHelper.isArticleReaderDarkMode()) {
            ViewHelper.tintMenuIcons(this, menu, R.color.text_color_dark_on_background_white)
        }
        else {
            ViewHelper.tintMenuIcons(this, menu, R.color.text_color_on_background_white)
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // In tiles mode the drawer item is hidden, because pages cannot be swiped to the selected
        // article.
        menu.findItem(R.id.action_contentdrawer).isVisible = !articleTilesMode

        return super.onPrepareOptionsMenu(menu)
    }

    companion object{
        /**
         * A linear scan that returns the index of the first matching id, so with duplicate ids the
         * earlier article wins. An empty list or an unknown id gives -1.
         */
        fun indexOfNewsItem(newsItemId: String, newsItems: List<NewsItemWrapper>): Int {
            newsItems.forEachIndexed { index, newsItemWrapper ->
                if (newsItemWrapper.newsItem.id == newsItemId) {
                    return index
                }
            }

            return -1 // pos not found for this ID
        }

        /**
         * Gets all (non-null) webviews
         */
        fun getWebViews(activity: ArticleReaderActivity): List<WebView> {
            // Takes the second element of each visible entry through get() and drops the entries
            // that yield null; there is an empty list when no adapter exists yet.
            return (activity.articleAdapter?.visibleWebViews?.toList()?.map { it.second.get() } ?: emptyList<WebView?>())
                .filterNotNull()
        }

        /**
         * The starting value of currentArticlePosition, which keeps the first page current until
         * the scroll listener reports otherwise.
         */
        private const val initialPosition = 0
    }
}
