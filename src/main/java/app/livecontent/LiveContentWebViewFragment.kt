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
import app.core.ErrorInfo
import app.databinding.LayoutLivecontentWebviewBinding
import app.di.ActivityComponentHolder
import app.di.ComponentProvider
import timber.log.Timber
import app.privacy.PrivacyManager
import app.settings.AboLoginManager
import app.settings.AuthHost
import app.settings.ClientSettingsHelper
import app.shelf.BookmarksMenuProvider
import app.util.ArgumentsUtil
import app.util.BackPressCallback
import app.util.StringUtils
import app.util.UrlHelper
import app.util.logDebug
import app.util.registerBackCallbackFragment
import at.apa.pdfwlclient.views.fullscreenvideowebview.FullScreenVideoWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveContentWebViewFragment : MainBaseFragment(),
    ShelfListener, AuthHost, BillingListener {
    private lateinit var aboLoginManager: AboLoginManager
    private lateinit var assetsHelper: app.settings.AssetsHelper
    private lateinit var clientSettingsHelper: ClientSettingsHelper
    lateinit var billingManager: BillingManager
    private lateinit var privacyManager: PrivacyManager

    var liveContentChannel: ErrorInfo? = null
    private var anchor: String? = null
    private var pendingUrl: String? = null
    private lateinit var webView: WebView
    private var viewLifecycleHandle: BackPressCallback? = null
    private var savedWebViewState: Bundle? = null

    // enables the back navigation callback while the fragment is shown
    private val backNavigationEnabled = MutableLiveData(true)

    @Suppress("DEPRECATION")
    private val activityResultLauncher = registerForActivityResult(StartActivityForResult()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.logLifecycle("## onCreate $screenName, $logTag")

        getFragmentComponent().run {
            val appComponent = items
            viewUtil = appComponent.viewHelper.get()
            mainBaseFragmentPresenter = (link as ActivityComponentHolder).presenter.get()
            navigationHandler = appComponent.issueOpenManager.get()
            preferencesHelper = appComponent.preferenceStore.get()
            statsManager = appComponent.statisticsManager.get()
            authViewManager = appComponent.authFlowManager.get()
            maintenanceHandler = appComponent.dateHelper.get()
            navigator = appComponent.dataManager.get()
            issueOpenActivityHandler = (url as ComponentProvider).get()
            urlHelper = appComponent.urlHelper.get()
            aboLoginManager = appComponent.aboLoginManager.get()
            assetsHelper = appComponent.assetsHelper.get()
            clientSettingsHelper = appComponent.clientSettingsHelper.get()
            billingManager = appComponent.billingManager.get()
            privacyManager = appComponent.privacyManager.get()
        }
    }

    private var binding: LayoutLivecontentWebviewBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = LayoutLivecontentWebviewBinding.inflate(inflater, container, false)
        this.binding = viewBinding
        // Channel and anchor are read again on each view creation, so a recreated view uses the
        // current arguments.
        arguments?.let { args ->
            liveContentChannel = ArgumentsUtil.receiveParcelableArgument(args, "BUNDLE_LIVECONTENT_CHANNEL", ErrorInfo::class.java)
            anchor = args.getString("BUNDLE_LIVECONTENT_ANCHOR")
        }
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        logger.logLifecycleChange("## onDestroyView %s, %s", screenName, logTag)

        // The WebView state is captured here so the next onViewCreated can restore history and
        // page instead of loading the channel URL again; the bundle is kept on the fragment, which
        // outlives its view.
        webView.saveState(Bundle().also { savedWebViewState = it })

        viewLifecycleHandle?.remove()
        viewLifecycleHandle = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        logger.logLifecycleChange("## onPause %s, %s", screenName, logTag)
        (webView as FullScreenVideoWebView).onPause()
        (webView as FullScreenVideoWebView).onResume()
        (webView as FullScreenVideoWebView).reload()

    }

    override fun onResume() {
        super.onResume()

        logger.logLifecycleChange("## onResume %s, %s", screenName, logTag)

        activity?.invalidateOptionsMenu()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logger.logLifecycle("## onViewCreated $screenName, $logTag")

        showRootView()
        webView = view.findViewById(R.id.vg_pager)
        webView.settings.run {
            this.javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            builtInZoomControls = true
            setSupportZoom(true)
            // Older WebView implementations may lack this setter, so the error is swallowed and
            // zoom works without on-screen controls.
            try {
                displayZoomControls = true
            } catch (_: NoSuchMethodError) {
            }
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        privacyManager.configureWebView(webView)

        // The flag is read from the bundled default properties with "false" as the fallback; it
        // removes the "; wv" and " Version/4.0" markers from the default user agent.
        if (assetsHelper.getBoolean("LIVECONTENT_WEBVIEW_USE_CUSTOM_USER_AGENT", "false")) {
            val userAgent = webView.settings.userAgentString
            val replace = StringUtils.replaceWithFlag(userAgent, false, "; wv", "")
            val replace2 = StringUtils.replaceWithFlag(replace, false, " Version/4.0", "")
            Timber.i("LiveContent -> Use custom user agent via defaultProperties: " + replace2)
            webView.settings.userAgentString = replace2
        }

        if (clientSettingsHelper.settings.customUserAgent.isNotEmpty()) {
            val userAgent = webView.settings.userAgentString
            // The client setting is appended after any change above, so both customizations can
            // apply together; the trailing space is part of the resulting string.
            val modifiedAgent = "$userAgent ${clientSettingsHelper.settings.customUserAgent} "
            Timber.i("LiveContent -> Use custom user agent via clientSettings: " + modifiedAgent)
            webView.settings.userAgentString = modifiedAgent
        }

        webView.webViewClient = ConfigurableWebViewClient(listener = this)

        // A saved state wins over a fresh load; it is cleared after use so a later view creation
        // without a new destroy starts from the channel URL.
        savedWebViewState?.let {
            webView.restoreState(it)
            savedWebViewState = null
        } ?: run {
            liveContentChannel?.run {
                loadContent(errorUrl, anchor)
            }
        }

        // Back presses step back through the WebView history; when there is no history the press
        // is consumed without leaving the page.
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


    fun loadContent(url: String, anchor: String?) {
        // Live content is always fetched fresh; every load through here disables the cache.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        logger.info("LiveContentWebViewFragment -> CacheEnabled Default=-1,CacheOnly=3,NoCache=2, currentMode: " + webView.settings.cacheMode)

        lifecycleScope.launch {
            pendingUrl = url
            loadUrlIfAllowed(if (anchor.isNullOrEmpty()) url else "$url#$anchor")
        }
    }

    override fun onLoadStarted() {}

    override val context: Context
        get() = this.requireActivity()

    override fun dismiss() {
        logger.info("LiveContent -> onLoginSuccess")
    }


    override fun notifyResult(
        aboResultCode: String,
        customErrorMessage: String?,
        customErrorCode: String?
    ) {
        logger.error("LiveContent -> onLoginError: aboResultCode: $aboResultCode, customErrorMessage: $customErrorMessage, customErrorCode: $customErrorCode")

        liveContentChannel?.run {
            dismissLoginView()
            // After a failed login the channel URL is reloaded with the result code and messages
            // appended, so the page can show the error.
            loadContent(UrlHelper.appendErrorMessageToUrl(errorUrl, aboResultCode, customErrorMessage, customErrorCode), anchor)
        }
    }

    override fun getScreenName(): String {
        // The screen name includes the channel title, so it reads "null" in that position until a
        // channel is set.
        return "LiveContentWebViewFragment_${liveContentChannel?.title}"
    }

    override fun onBillingError(errorMessage: String) {
        // The listener is cleared before showing the message so that no further billing callbacks
        // reach this fragment.
        billingManager.listener = null
        showMessage(errorMessage)
    }

    override fun showMaintenanceDialog() {}

    override fun reload() {
        // This may be called before the view exists, in which case the reload is skipped and only
        // logged.
        if (::webView.isInitialized) {
            logDebug("LiveContent -> reload() -> reloading page ${webView.url}")
            lifecycleScope.launch {
                webView.reload()
            }
        } else {
            logDebug("LiveContent -> reload() -> webView not initialized (${liveContentChannel?.errorUrl})")
        }
    }

    private suspend fun loadUrlIfAllowed(url: String) {

        // Without a channel there is nothing to authorize against, so no URL is loaded at all.
        val content = liveContentChannel ?: return

        // Loading is forced onto the main thread because WebView methods must be called there,
        // even if this suspend function resumes elsewhere.
        val loadUrlByAuthType: suspend (authUrl: String) -> Unit = { withContext(Dispatchers.Main) { webView.loadUrl(it) } }

        // Login-protected content loads the requested URL only when an abo number is stored;
        // otherwise the channel's warning page is shown, and if that is empty an inline no-access
        // page built from string resources.
        if (content.requiresLogin) {
            if (preferencesHelper.abonummer.isNotEmpty()) {
                logDebug("LiveContent -> load url with abo number and pwd: $url")
                loadUrlByAuthType(url)
            } else if (content.loginWarningUrl.isNotEmpty()) {
                logger.info("LiveContent -> load url not authorized: ${content.loginWarningUrl}")
                loadUrlByAuthType(content.loginWarningUrl)
            } else {
                logger.info("LiveContent -> load url fallback not authorized")
                val resourceUrl = requireActivity().resources.getString(R.string.livecontent_no_access_text)
                val noAccessText = resources.getString(R.string.livecontent_no_access_fallback)
                // The first resource acts as a format template and the second is inserted into it,
                // so the template must contain exactly one placeholder.
                val text = String.format(resourceUrl, noAccessText)

                webView.loadData(
                    text,
                    "text/html",
                    "utf-8"
                )
            }
            // Returning here keeps the unconditional load below from running for protected
            // content.
            return
        }
        logDebug("LiveContent -> load url: $url")
        loadUrlByAuthType(url)
    }
}
