/*
 * Shows one live content channel's web page in a WebView and keeps that page usable across the
 * fragment's view lifecycle. onCreate pulls the helpers from the DI component, onCreateView reads
 * the channel and anchor from the arguments, and onViewCreated sets up the WebView and then
 * restores saved state or loads the channel. loadContent passes a URL through loadUrlIfAllowed,
 * which picks what to load from the channel's login requirement and the stored abo number. Login
 * and billing callbacks either log, reload the channel with error details, or show a message.
 */
package app.livecontent

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.R
import app.articles.ConfigurableWebViewClient
import app.billing.BillingListener
import app.billing.BillingManager
import app.common.MainBaseFragment
import app.common.ShelfListener
import at.apa.pdfwlclient.data.livecontent.LiveContentChannel
import app.databinding.LayoutLivecontentWebviewBinding
import app.di.ActivityComponentHolder
import app.di.ComponentProvider
import timber.log.Timber
import app.privacy.PrivacyManager
import app.settings.AboLoginManager
import app.settings.AuthHost
import app.settings.ClientSettingsHelper
import app.shelf.BookmarksMenuProvider
import androidx.core.os.BundleCompat
import app.util.BackPressCallback
import app.common.IssueDetailPresenter
import app.issue.open.IssueOpenController
import app.util.UrlHelper
import app.util.logDebug
import app.util.registerBackCallbackAny as registerBackCallbackFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.AppDispatchers
import at.apa.pdfwlclient.views.fullscreenvideowebview.FullScreenVideoWebView

/**
 * Acts as the shelf, auth and billing listener for the page, so loads, login outcomes and billing
 * errors come back here.
 */
class LiveContentWebViewFragment : MainBaseFragment(),
    ShelfListener, AuthHost, BillingListener {
    /**
     * These lateinit helpers are assigned only in onCreate, and onViewCreated and loadUrlIfAllowed
     * read them afterwards.
     */
    lateinit var loginHelper: AboLoginManager
    lateinit var assetsHelper: app.settings.AssetsHelper
    lateinit var clientSettingsHelper: ClientSettingsHelper
    lateinit var billingManager: BillingManager
    private lateinit var privacyManager: PrivacyManager

    /**
     * Set from the arguments in onCreateView. While it is null, onViewCreated loads nothing and
     * loadUrlIfAllowed returns early.
     */
    var liveContentChannel: LiveContentChannel? = null
    /**
     * Appended to the URL as a fragment, so "top" turns ".../page" into ".../page#top".
     */
    private var anchor: String? = null
    /**
     * Holds the URL of the latest loadContent call, without its anchor.
     */
    var pendingUrl: String? = null
    /**
     * Assigned in onViewCreated. onPause, onResume and onDestroyView use it without an
     * isInitialized check, unlike reload.
     */
    lateinit var webView: WebView
    /**
     * Removed and cleared in onDestroyView, so each new view registers exactly one back callback.
     */
    private var viewLifecycleHandle: BackPressCallback? = null
    /**
     * Filled in onDestroyView and used once by the next onViewCreated. A returning view then gets
     * its history back instead of a fresh load.
     */
    private var savedWebViewState: Bundle? = null

    // enables the back navigation callback while the fragment is shown
    val backNavigationEnabled = MutableLiveData(true)

    /**
     * Registered when the fragment is constructed, because registerForActivityResult has to be
     * called before the fragment is created. The result callback is empty.
     */
    @Suppress("DEPRECATION")
    val activityResultLauncher = registerForActivityResult(StartActivityForResult()) { }

    /**
     * The dependencies must be injected here, before onViewCreated uses privacyManager,
     * assetsHelper and clientSettingsHelper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("## onCreate $screenName, $logTag")

        fragmentComponent.run {
            val appComponent = this.appComponent
            viewUtil = appComponent.viewHelperProvider.get()
            // Both casts throw ClassCastException if the provider returns another type.
            mainBaseFragmentPresenter = componentHolder.provider11.get() as IssueDetailPresenter
            navigationHandler = appComponent.issueOpenManagerProvider.get()
            preferencesHelper = appComponent.preferenceStoreProvider.get()
            statsManager = appComponent.statisticsManagerProvider.get()
            authViewManager = appComponent.authFlowManagerProvider.get()
            maintenanceHandler = appComponent.dateHelperProvider.get()
            navigator = appComponent.dataManagerProvider.get()
            issueOpenActivityHandler = issueOpenControllerProvider.get() as IssueOpenController
            urlHelper = appComponent.urlHelperProvider.get()
            loginHelper = appComponent.aboLoginManagerProvider.get()
            assetsHelper = appComponent.assetsHelperProvider.get()
            clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
            billingManager = appComponent.billingManagerProvider.get()
            privacyManager = appComponent.privacyManagerProvider.get()
        }
    }

    private var binding: LayoutLivecontentWebviewBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the view to the container to the fragment manager.
        val viewBinding = LayoutLivecontentWebviewBinding.inflate(inflater, container, false)
        this.binding = viewBinding
        arguments?.let { args ->
            liveContentChannel = BundleCompat.getParcelable(args, "BUNDLE_LIVECONTENT_CHANNEL", LiveContentChannel::class.java)
            anchor = args.getString("BUNDLE_LIVECONTENT_ANCHOR")
        }
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        Timber.d("## onDestroyView %s, %s", screenName, logTag)

        // Saves into a new Bundle that is kept in savedWebViewState, so the next view can restore
        // the page state.
        webView.saveState(Bundle().also { savedWebViewState = it })

        viewLifecycleHandle?.remove()
        viewLifecycleHandle = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        Timber.d("## onPause %s, %s", screenName, logTag)
        (webView as FullScreenVideoWebView).onPause()

    }

    override fun onResume() {
        super.onResume()

        Timber.d("## onResume %s, %s", screenName, logTag)
        (webView as FullScreenVideoWebView).onResume()

        // Rebuilds the options menu so the menu provider's items match the resumed page.
        activity?.invalidateOptionsMenu()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("## onViewCreated $screenName, $logTag")

        showRootView()
        // The !! throws if the layout has no view with this id.
        webView = view.findViewById<WebView>(R.id.vg_pager)!!
        webView.settings.run {
            this.javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            builtInZoomControls = true
            setSupportZoom(true)
            // Some platform versions lack this setter. The error is swallowed, so pinch zoom stays
            // on without on-screen controls.
            try {
                displayZoomControls = true
            } catch (_: NoSuchMethodError) {
            }
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        privacyManager.setupWebView(webView)

        // Off unless the property is "true". It strips the "; wv" and " Version/4.0" tokens from
        // the default agent, so "...; wv) ... Version/4.0 Chrome/..." becomes "...) ...
        // Chrome/...".
        if (assetsHelper.getPropertyAsBoolean("LIVECONTENT_WEBVIEW_USE_CUSTOM_USER_AGENT", "false")) {
            val userAgent = webView.settings.userAgentString
            val withoutWv = userAgent.replace("; wv", "")
            val customUserAgent = withoutWv.replace(" Version/4.0", "")
            Timber.i("LiveContent -> Use custom user agent via defaultProperties: " + customUserAgent)
            webView.settings.userAgentString = customUserAgent
        }

        // Runs after the step above, so both changes can apply together. An agent "UA" with suffix
        // "X" becomes "UA X ", with a trailing space.
        if (clientSettingsHelper.settings.liveContentUserAgentSuffix.isNotEmpty()) {
            val userAgent = webView.settings.userAgentString
            val modifiedAgent = "$userAgent ${clientSettingsHelper.settings.liveContentUserAgentSuffix} "
            Timber.i("LiveContent -> Use custom user agent via clientSettings: " + modifiedAgent)
            webView.settings.userAgentString = modifiedAgent
        }

        webView.webViewClient = ConfigurableWebViewClient(2, this)

        // A saved state is restored and then cleared. Without one, the channel URL is loaded with
        // the anchor.
        savedWebViewState?.let {
            webView.restoreState(it)
            savedWebViewState = null
        } ?: run {
            liveContentChannel?.run {
                loadContent(url, anchor)
            }
        }

        // Steps back in the WebView history only when there is one, and only while
        // backNavigationEnabled is true.
        viewLifecycleHandle = registerBackCallbackFragment(this, backNavigationEnabled, {
            if (webView.canGoBack()) {
                webView.goBack()
            }
        })
        // add live content related menu items
        requireActivity().addMenuProvider(
            BookmarksMenuProvider(this, 2),
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }


    /**
     * Switches off the cache for every load. An empty or null anchor leaves the URL unchanged. The
     * load runs in lifecycleScope because loadUrlIfAllowed suspends.
     */
    fun loadContent(url: String, anchor: String?) {
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        Timber.i("LiveContentWebViewFragment -> CacheEnabled Default=-1,CacheOnly=3,NoCache=2, currentMode: " + webView.settings.cacheMode)

        lifecycleScope.launch {
            pendingUrl = url
            loadUrlIfAllowed(if (anchor.isNullOrEmpty()) url else "$url#$anchor")
        }
    }

    /**
     * A shelf load start reloads the current page, which reload skips if the WebView does not
     * exist yet.
     */
    override fun onLoadStarted() = reload()

    /**
     * Whether the menu's refresh may reload the page: the device is online (null: not known yet,
     * counts as online). Offline, the refresh item keeps the old page and shows its message page
     * instead, as the old ui/main/livecontent copy did with its connection check.
     */
    val isSubscribed: Boolean
        get() = AppDispatchers.connectionState.value?.isWithInternet != false

    // The page has nothing to hide once an action link's navigation is sent.
    override fun onLoadFinished() {}

    /**
     * Before the native (OAuth) login starts from the page, the page becomes the login manager's
     * callback, so the login's outcome reaches dismiss/notifyResult below.
     */
    fun prepareLogin() {
        // Replaces whatever callback the login manager held before, so only the latest page
        // receives the outcome.
        loginHelper.loginCallback = this
    }

    /** A purchase verified for an issue opens it (the page's purchases carry no issue id). */
    override fun triggerIssueOpening(issueId: String, newsItemId: String?) {
        openIssueWithParameters(0, issueId, null, newsItemId, null, null)
    }

    /**
     * On success this only logs and loads nothing.
     */
    override fun dismiss() {
        Timber.i("LiveContent -> onLoginSuccess")
    }


    override fun notifyResult(
        aboResultCode: String,
        customErrorMessage: String?,
        customErrorCode: String?
    ) {
        // On failure the channel URL is loaded again with the result code and error details added
        // by appendErrorMessageToUrl, and the anchor is kept.
        Timber.e("LiveContent -> onLoginError: aboResultCode: $aboResultCode, customErrorMessage: $customErrorMessage, customErrorCode: $customErrorCode")

        liveContentChannel?.run {
            hideRootView() // (dismissLoginView, declared nowhere: the progress a login left shown)
            loadContent(UrlHelper.appendErrorMessageToUrl(url, aboResultCode, customErrorMessage, customErrorCode), anchor)
        }
    }

    override val screenName: String get() {
        // With no channel this yields "LiveContentWebViewFragment_null".
        return "LiveContentWebViewFragment_${liveContentChannel?.description}"
    }

    override fun onBillingError(errorMessage: String) {
        // The listener is cleared before showing the message, so later billing events no longer
        // reach this fragment.
        billingManager.listener = null
        showMessage(errorMessage)
    }

    /**
     * The maintenance dialog is ignored on this page.
     */
    override fun showMaintenanceDialog() {}

    fun reload() {
        // The guard covers calls made before onViewCreated has assigned the WebView. Those calls
        // only log.
        if (::webView.isInitialized) {
            Timber.logDebug("LiveContent -> reload() -> reloading page ${webView.url}")
            lifecycleScope.launch {
                webView.reload()
            }
        } else {
            Timber.logDebug("LiveContent -> reload() -> webView not initialized (${liveContentChannel?.url})")
        }
    }

    internal suspend fun loadUrlIfAllowed(url: String) {

        // Without a channel nothing is loaded, not even the no-access page.
        val content = liveContentChannel ?: return

        // Loading is forced onto the main thread because WebView methods must be called there,
        // even if this suspend function resumes elsewhere.
        // Each load goes by the channel's auth type (LoadUrlByAuthType: a "Bearer" channel gets the access token).
        val loadUrlByAuthType: suspend (authUrl: String) -> Unit = { withContext(Dispatchers.Main) { loadUrlByAuthType(url, it) } }

        // For login channels a stored abo number loads the URL. Without one, the channel's
        // notAuthorizedUrl is loaded, or else a built-in HTML message.
        if (content.loginRequired) {
            if (preferencesHelper.getAbonummer().isNotEmpty()) {
                Timber.logDebug("LiveContent -> load url with abo number and pwd: $url")
                loadUrlByAuthType(url)
            } else if (content.notAuthorizedUrl.isNotEmpty()) {
                Timber.i("LiveContent -> load url not authorized: ${content.notAuthorizedUrl}")
                loadUrlByAuthType(content.notAuthorizedUrl)
            } else {
                Timber.i("LiveContent -> load url fallback not authorized")
                val resourceUrl = requireActivity().resources.getString(R.string.livecontent_no_access_text)
                val noAccessText = resources.getString(R.string.livecontent_no_access_fallback)
                // Puts the fallback text into the placeholder of the resource template.
                val text = String.format(resourceUrl, noAccessText)

                // The message is loaded as inline HTML without a base URL. The auth-type path is
                // skipped here.
                webView.loadData(
                    text,
                    "text/html",
                    "utf-8"
                )
            }
            // The return keeps login channels from falling through to the plain load below.
            return
        }
        Timber.logDebug("LiveContent -> load url: $url")
        // Channels that need no login load the URL directly by their auth type.
        loadUrlByAuthType(url)
    }
}
