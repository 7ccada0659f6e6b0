/*
 * Shows one live-content channel's web page in a WebView and turns special URLs that the page
 * navigates to into app actions, logins or other screens. The channel and anchor arrive as
 * fragment arguments written by newInstance and read in onCreateView. onViewCreated configures the
 * WebView, installs a client that intercepts page-initiated navigations, and then either restores
 * the history saved in onDestroyView or starts loadPage. loadPage defers to loadChannelUrl to
 * choose between the channel URL, a not-authorized URL or an inline message. For Bearer channels,
 * loadPage refreshes the access token inside the parent's runLocked before loading, while login
 * and navigator callbacks come back here to reload, show errors or open other screens.
 */
package at.apa.pdfwlclient.ui.main.livecontent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import at.apa.pdfwlclient.data.livecontent.LiveContentChannel
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.exceptions.InvalidUrlActionException
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.views.fullscreenvideowebview.FullScreenVideoWebView
import at.apa.pdfwlclient.whitelabel.R
import java.lang.ref.WeakReference
import javax.inject.Inject
import util.UrlHelper
import util.LogUtils
import util.SnackbarUtils
import util.WebViewUtils
import helper.LoginHelper
import helper.AssetsHelper
import data.DataManager
import host.LiveContentHost
import databinding.FragmentLiveContentWebviewBinding
import navigation.LiveContentNavigator
import qd.a_2

/**
 * Implements LiveContentNavigator so that URL actions handled by urlHelper.handleAction can call
 * back into it, and LoginHelper.LoginListener so that logins started from page URLs report their
 * outcome here.
 */
class LiveContentWebViewFragment : MainBaseFragment(), LiveContentNavigator, LoginHelper.LoginListener {

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var loginHelper: LoginHelper

    @Inject
    lateinit var assetsHelper: AssetsHelper

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Set only from the arguments in onCreateView. While it is null, loadPage, reloadChannel and
     * both login reloads load nothing, and screenName ends in "null".
     */
    private var channel: LiveContentChannel? = null

    /**
     * Used for the first load, the login reloads and the login error page. reloadChannel passes
     * its own anchor without storing it here.
     */
    private var anchor: String? = null

    private lateinit var webView: WebView

    /**
     * Filled in onDestroyView and used once in onViewCreated, so a recreated view restores the
     * back/forward history instead of reloading the channel. It is cleared right after the
     * restore, so the next fresh view loads the channel again.
     */
    private var webViewState: Bundle? = null

    private var _binding: FragmentLiveContentWebviewBinding? = null

    /**
     * Throws between onDestroyView, which nulls _binding, and the next onCreateView.
     */
    private val binding get() = _binding!!

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created. Every result goes to handleAuthResult.
     */
    private val authResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleAuthResult(result)
    }

    /**
     * For example, a channel with id "news" gives "LiveContentWebViewFragment_news".
     */
    override val screenName: String
        get() = "LiveContentWebViewFragment_" + this.channel?.id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        a_2.a.j("## onCreate %s, %s", screenName, debugName)
        setHasOptionsMenu(true)
        // Injection happens here, so the injected helpers can be used from onCreateView and
        // onViewCreated onwards.
        component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLiveContentWebviewBinding.inflate(inflater, container, false)
        arguments?.let {
            this.channel =
                BundleCompat.getParcelable(it, BUNDLE_LIVECONTENT_CHANNEL, LiveContentChannel::class.java)
            this.anchor = it.getString(BUNDLE_LIVECONTENT_ANCHOR)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        a_2.a.j("## onDestroyView %s, %s", screenName, debugName)
        // A new Bundle is created each time. saveState writes the WebView history into it, which
        // works because webView is a field kept after the binding is dropped.
        webViewState = Bundle()
        webView.saveState(webViewState!!)
        _binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // When offline, the current page is replaced by the offline HTML message instead of being
        // reloaded. The item is consumed in both cases.
        if (id == R.id.menu_refresh) {
            if (!isConnected) {
                SnackbarUtils.make(this, R.string.livecontent_update_not_possible_toastmessage).show()
                loadOfflineMessage()
            } else {
                webView.reload()
            }
            return true
        }
        if (id == R.id.menu_back) {
            if (webView.canGoBack()) {
                webView.goBack()
            }
            return true
        }
        if (id == R.id.menu_forward) {
            if (webView.canGoForward()) {
                webView.goForward()
            }
            return true
        }
        if (id == R.id.menu_share) {
            // A null URL, such as before anything has loaded, makes share a no-op, but the item
            // still counts as handled. The shared text is the URL after urlHelper.buildShareUrl,
            // not the raw WebView URL.
            webView.url?.let { url ->
                val urlToShare = urlHelper.buildShareUrl(url)
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, urlToShare)
                    type = "text/plain"
                }
                requireActivity().startActivity(Intent.createChooser(shareIntent, null))
            }
            return true
        }
        if (id == R.id.menu_showexternal) {
            webView.url?.let { url ->
                val urlToOpen = urlHelper.buildShareUrl(url)
                urlHelper.openExternal(context, urlToOpen)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        a_2.a.j("## onPause %s, %s", screenName, debugName)
        // The menu is hidden while the fragment is paused and turned back on in onResume. The cast
        // requires the layout's webview to be a FullScreenVideoWebView; otherwise it throws.
        setHasOptionsMenu(false)
        (webView as FullScreenVideoWebView).pauseVideo()
        onHideFragment()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The menu is rebuilt from the WebView on every invalidate. onResume and
        // doUpdateVisitedHistory call invalidateOptionsMenu to trigger this.
        viewUtil.setupMenu(webView, menu)
    }

    override fun onResume() {
        super.onResume()
        a_2.a.j("## onResume %s, %s", screenName, debugName)
        setHasOptionsMenu(true)
        activity?.invalidateOptionsMenu()
        onShowFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        a_2.a.j("## onViewCreated $screenName, $debugName")
        // The progress indicator stays visible until the first onPageStarted hides it.
        showProgress()
        webView = view.findViewById(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.builtInZoomControls = true
        webView.settings.setSupportZoom(true)
        // On platforms that lack this setter, the NoSuchMethodError is swallowed so that the
        // remaining settings are still applied.
        try {
            webView.settings.displayZoomControls = true
        } catch (ignore: NoSuchMethodError) {
        }
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        if (assetsHelper.isCustomUserAgent) {
            val ua = webView.settings.userAgentString
            // Removes the "; wv" and " Version/4.0" tokens. For example, "Linux; Android 13; wv) …
            // Version/4.0 Chrome/…" becomes "Linux; Android 13) … Chrome/…".
            val ua2 = ua.replace("; wv", "").replace(" Version/4.0", "")
            a_2.a.a("LiveContent -> Use custom user agent: $ua2")
            webView.settings.userAgentString = ua2
        }
        webView.webViewClient = object : WebViewClient() {
            // Returns true for every request, so the WebView never navigates on its own. Checks
            // run in order: handleAction, then the abo-login prefix, then the OAuth prefix, then
            // the redirect list. Only if all of them fail is the URL loaded again through
            // view.loadUrl.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                LogUtils.log(a_2.a, "LiveContent -> shouldOverrideUrlLoading: " + request?.url.toString())
                val uri = request?.url
                if (uri != null) {
                    val url = uri.toString()
                    // The fragment is passed through a WeakReference, which does not keep it from
                    // being garbage collected. Navigator callbacks such as openIssue or reload
                    // reach this fragment through that reference.
                    if (urlHelper.handleAction(requireActivity(), WeakReference(this@LiveContentWebViewFragment), url)) {
                        LogUtils.log(a_2.a, "LiveContent -> shouldOverrideUrlLoading: action valid: $url")
                    } else if (urlHelper.startsWithPrefix(url, "MPS.checkAboUserAndLogin://")) {
                        // The password and the refresh token are alternatives; either one together
                        // with aboNo is enough to start an abo login.
                        val aboNo = uri.getQueryParameter("aboNo")
                        val aboPassword: String? = uri.getQueryParameter("aboPassword")
                        val aboRefreshToken = uri.getQueryParameter("aboToken")
                        // The logged URI has its query removed, and the refresh token is shown
                        // only as a placeholder.
                        LogUtils.log(a_2.a, "LiveContent -> checkAboUserAndLogin: uri: ${uri.buildUpon().clearQuery().build()}, aboNo: $aboNo, refreshToken: " + (if (aboRefreshToken != null) "<hidden>" else null))
                        val tokenSSO = uri.getQueryParameter("tokenSSO")
                        // SSO and abo login are independent. A URL that carries both tokenSSO and
                        // a complete set of abo credentials starts both logins.
                        if (tokenSSO != null) {
                            LogUtils.log(a_2.a, "LiveContent -> checkAboUserAndLogin: tokenSSO: <hidden>")
                            loginHelper.loginWithSso(tokenSSO)
                        }
                        // For example, aboNo=123 with neither aboPassword nor aboToken starts no
                        // abo login. An empty aboNo is treated the same as a missing one.
                        if (!aboNo.isNullOrEmpty() && (aboPassword != null || aboRefreshToken != null)) {
                            // loginWithAbo is suspending and runs in lifecycleScope. The fragment
                            // is passed as the LoginListener, so the outcome arrives in
                            // onLoginError or onLoginSuccess.
                            lifecycleScope.launch {
                                loginHelper.loginWithAbo(this@LiveContentWebViewFragment, aboNo, aboPassword, aboRefreshToken)
                            }
                        }
                    } else if (urlHelper.startsWithPrefix(url, "MPS.checkAboUserAndOauthLogin://")) {
                        LogUtils.log(a_2.a, "LiveContent -> checkAboUserAndOauthLogin url: $url")
                        lifecycleScope.launch {
                            try {
                                // Only InvalidUrlActionException is caught here. It causes an
                                // error page built from the channel's home URL and the exception
                                // message to load, and nothing loads if the channel URL is null.
                                loginHelper.loginWithOauth(uri, this@LiveContentWebViewFragment)
                            } catch (ex: InvalidUrlActionException) {
                                val liveContentHomePageUrl = channel?.url
                                if (liveContentHomePageUrl != null) {
                                    view?.loadUrl(urlHelper.buildErrorUrl(liveContentHomePageUrl, null, ex.message, null))
                                }
                            }
                        }
                    } else {
                        // The first configured entry that occurs in the URL wins. Empty entries
                        // are skipped because an empty string is contained in every URL. For
                        // example, the entry "/paywall" sends any URL containing it to the
                        // dashboard tab. Under a non-MainActivity host, nothing is opened, but
                        // loading is still blocked.
                        if (assetsHelper.redirectEnabled) {
                            val redirectUrls = assetsHelper.redirectUrls
                            for (redirectUrl in redirectUrls) {
                                if (redirectUrl.isNotEmpty() && url.contains(redirectUrl)) {
                                    LogUtils.log(a_2.a, "LiveContent -> shouldOverrideUrlLoading: url ($url) will be redirected to dashboard")
                                    val activity = requireActivity()
                                    if (activity is MainActivity) {
                                        activity.openTab("MAIN_DASHBOARD")
                                    }
                                    return true
                                }
                            }
                        }
                        a_2.a.a("LiveContent -> redirect: $url")
                        // Because the method returns true, this explicit load is what actually
                        // navigates to ordinary links.
                        view?.loadUrl(url)
                    }
                }
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                LogUtils.log(a_2.a, "## onPageStarted: $url")
                super.onPageStarted(view, url, favicon)
                // Progress is hidden when the first page starts loading, not when it finishes.
                hideProgress()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                LogUtils.log(a_2.a, "## onPageFinished: $url")
                super.onPageFinished(view, url)
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                LogUtils.log(a_2.a, "LiveContent -> doUpdateVisitedHistory: url: %s isReloaded: %s", url, isReload)
                // A history change can alter whether back and forward are possible, so the menu is
                // rebuilt.
                activity?.invalidateOptionsMenu()
                super.doUpdateVisitedHistory(view, url, isReload)
            }
        }
        if (webViewState != null) {
            webView.restoreState(webViewState!!)
            webViewState = null
        } else {
            channel?.let {
                loadPage(it.url, anchor)
            }
        }
    }

    override fun onShowErrorMessage(successMessage: String) {
        // The parameter name says success, but the text is shown through showErrorMessage.
        showErrorMessage(successMessage)
    }

    override fun onErrorMessage(errorMessage: String) {
        // Empty messages are ignored.
        if (!TextUtils.isEmpty(errorMessage)) {
            showErrorMessage(errorMessage)
        }
    }

    override fun showMaintenanceDialog() {
    }

    override fun onLoginAborted() {}

    override fun onLoginError(aboResultCode: String, customErrorMessage: String?, customErrorCode: String?) {
        a_2.a.c("LiveContent -> onLoginError: aboResultCode: $aboResultCode, customErrorMessage: $customErrorMessage, customErrorCode: $customErrorCode")
        // On a login error, the channel's base URL plus the result and error codes is turned into
        // an error URL. That URL then goes through loadPage, so login-required checks and the
        // stored anchor still apply.
        channel?.let {
            loadPage(urlHelper.buildErrorUrl(it.url, aboResultCode, customErrorMessage, customErrorCode), anchor)
        }
    }

    override fun onLoginSuccess() {
        a_2.a.a("LiveContent -> onLoginSuccess")
    }

    override fun reload() {
        val url = webView.url
        // A null URL is shown as an empty string.
        LogUtils.log(a_2.a, "LiveContent -> reload() from MPS.reload - reloading page %s", url ?: "")
        webView.reload()
    }

    override fun openIssue(
        issueId: String?,
        publicationId: String?,
        issueDate: String?,
        title: String?,
        articleId: String?,
        page: Int
    ) {
        navigateToIssue(issueId, publicationId, issueDate, title, articleId, page)
    }

    override fun showChannel(channelId: String?, anchor: String?) {
        (parentFragment as? LiveContentHost)?.showChannel(channelId, anchor)
    }

    override fun openPodcast(podcastUrl: String) {
        AudioPodcastPlaylistActivity.start(requireActivity(), podcastUrl)
    }

    override fun openSearch(searchTerm: String) {
        SearchActivity.start(requireActivity(), searchTerm, null, null)
    }

    override fun openMainSection(sectionId: String?) {
        val activity = requireActivity()
        if (activity is MainActivity) {
            activity.openSection(sectionId, null)
        }
    }

    override fun openGridShelf(refId: Int, title: String?, showVodPlaylist: Boolean) {
        // The cast throws if the fragment is not attached to an activity.
        GridShelfActivity.start(activity as Activity, refId, title, showVodPlaylist, false)
    }

    override fun openAuthView(uri: Uri) {
        // The auth screen's result returns through authResultLauncher to handleAuthResult.
        authViewManager.openAuthView(requireActivity(), authResultLauncher, uri)
    }

    override fun getActivityContext(): Context {
        return requireActivity()
    }

    override fun onHideFragment() {
        super.onHideFragment()
        a_2.a.j("## onHideFragment %s, %s", screenName, debugName)
    }

    override fun onShowFragment() {
        super.onShowFragment()
        a_2.a.j("## onShowFragment %s, %s", screenName, debugName)
    }

    // Only logs the result of an auth view opened from a URL action
    private fun handleAuthResult(activityResult: ActivityResult) {
        val authType = IssueBottomSheetFragment.FACTORY.tag
        val authRequestCode = activityResult.resultCode
        val resultData = activityResult.data
        a_2.a.j("onActivityResult (activityResultForAuthViewFromUrlAction)" + "in $authType (" + authRequestCode + ",$resultData")
    }

    private suspend fun loadChannelUrl(
        channel: LiveContentChannel,
        anchor: String?,
        url: String,
        loadUrlCallback: suspend (url: String) -> Unit,
        loadMessageCallback: (message: String) -> Unit
    ) {
        // The anchor is applied only to the channel URL. The notAuthorizedUrl branch below loads
        // that URL as stored.
        val channelUrl = urlHelper.resolveUrl(url, anchor)
        // A login-required channel loads its resolved URL only when an abo number is stored.
        // Otherwise it loads notAuthorizedUrl if that is set, and failing that it shows the
        // fallback message. A channel without a login requirement always loads the resolved URL.
        if (channel.isLoginRequired) {
            if (preferencesHelper.aboNumber.isNotEmpty()) {
                LogUtils.log(a_2.a, "LiveContent -> load url with abo number and pwd: $channelUrl")
                loadUrlCallback(channelUrl)
            } else if (channel.notAuthorizedUrl.isNotEmpty()) {
                a_2.a.a("LiveContent -> load url not authorized: ${channel.notAuthorizedUrl}")
                loadUrlCallback(channel.notAuthorizedUrl)
            } else {
                a_2.a.a("LiveContent -> load url fallback not authorized")
                // The placeholder template is filled with the fallback text. The offline message
                // is built the same way, using the offline text instead.
                val message = String.format(requireActivity().resources.getString(R.string.livecontent_website_message_with_placeholder), resources.getString(R.string.livecontent_website_message_fallback))
                loadMessageCallback(message)
            }
        } else {
            LogUtils.log(a_2.a, "LiveContent -> load url: $channelUrl")
            loadUrlCallback(channelUrl)
        }
    }

    private fun loadOfflineMessage() {
        val message = String.format(requireActivity().resources.getString(R.string.livecontent_website_message_with_placeholder), resources.getString(R.string.livecontent_website_message_offline))
        // Loaded as HTML data in place of the current page.
        webView.loadData(message, "text/html", "utf-8")
    }

    fun loadPage(url: String, anchor: String?) {
        // Caching is turned off before every load. Because WebView settings persist, later reloads
        // and page navigations also bypass the cache.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        a_2.a.a("LiveContentWebViewFragment -> CacheEnabled Default=-1,CacheOnly=3,NoCache=2, currentMode: " + webView.settings.cacheMode)
        // The channel is checked inside the coroutine; when it is null, nothing is loaded.
        lifecycleScope.launch {
            channel?.let {
                loadChannelUrl(
                    channel = it,
                    anchor = anchor,
                    url = url,
                    loadUrlCallback = { url ->
                        if (channel?.authHeaderType == "Bearer") {
                            (parentFragment as? LiveContentFragment)?.runLocked {
                                // This block runs only when the parent is a LiveContentFragment;
                                // under any other parent, a Bearer channel loads nothing. Inside
                                // runLocked, the token refresh and the load form one step.
                                a_2.a.a("LiveContentWebViewFragment -> authHeaderType=${channel?.authHeaderType} -> load url with oAuth2AccessToken $url")
                                // After a successful refresh, the URL is loaded with the stored
                                // access token if one is present, and plainly otherwise. A refresh
                                // error also falls back to a plain load.
                                when (val response = dataManager.refreshToken(loginHelper)) {
                                    is RemoteResult.Success -> {
                                        response.value
                                        if (preferencesHelper.accessToken.isNotEmpty()) {
                                            WebViewUtils.loadUrlWithAccessToken(webView, url, preferencesHelper.accessToken)
                                        } else {
                                            a_2.a.a("LiveContentWebViewFragment -> load url without accessToken: $url")
                                            webView.loadUrl(url)
                                        }
                                    }
                                    is RemoteResult.Error -> {
                                        a_2.a.a("LiveContentWebViewFragment -> error while refreshing accessToken, load url without accessToken: $url")
                                        webView.loadUrl(url)
                                    }
                                }
                            }
                        } else {
                            a_2.a.a("LiveContentWebViewFragment -> load url: $url")
                            webView.loadUrl(url)
                        }
                    },
                    loadMessageCallback = { message ->
                        webView.loadData(message, "text/html", "utf-8")
                    }
                )
            }
        }
    }

    /**
     * The given anchor is used only for this load and does not replace the stored anchor.
     */
    fun reloadChannel(channelAnchor: String?) {
        channel?.let {
            loadPage(it.url, channelAnchor)
        }
    }

    fun reloadForLogin() {
        a_2.a.a("LiveContent -> reloadForLogin")
        channel?.let {
            loadPage(it.url, anchor)
        }
    }

    fun reloadForLogout() {
        a_2.a.a("LiveContent -> reloadForLogout")
        // The guard allows this to be called before onViewCreated has set the WebView. Clearing
        // the history keeps Back from reaching pages loaded before logout.
        if (::webView.isInitialized) {
            webView.clearHistory()
        }
        channel?.let {
            loadPage(it.url, anchor)
        }
    }

    companion object {
        /**
         * Argument keys shared by newInstance and onCreateView.
         */
        private const val BUNDLE_LIVECONTENT_CHANNEL = "BUNDLE_LIVECONTENT_CHANNEL"

        private const val BUNDLE_LIVECONTENT_ANCHOR = "BUNDLE_LIVECONTENT_ANCHOR"

        /**
         * The anchor is stored as given and read back as nullable, and it is then passed to
         * urlHelper.resolveUrl when the channel loads.
         */
        fun newInstance(
            liveContentChannel: LiveContentChannel,
            anchor: String
        ): LiveContentWebViewFragment {
            val fragment = LiveContentWebViewFragment()
            val args = Bundle()
            args.putParcelable(BUNDLE_LIVECONTENT_CHANNEL, liveContentChannel)
            args.putString(BUNDLE_LIVECONTENT_ANCHOR, anchor)
            fragment.arguments = args
            return fragment
        }
    }
}
