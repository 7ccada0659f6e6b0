/*
 * Shows one URL in an in-app WebView, with a toolbar menu for back, forward, reload and opening
 * the page externally. onCreate pulls its helpers from the app component and sets up the toolbar
 * and the WebView's settings, cookies and clients. It then reads the four extras that
 * createWebViewIntent writes and loads the URL, adding a Bearer Authorization header when asked to
 * and when a token exists. Connectivity callbacks from BaseActivity work together through
 * pendingReload: a page waiting to reload is reloaded once the connection returns, and while
 * offline an alert box is shown unless offline mode was requested. As a ShelfListener, only
 * onLoadStarted does anything: it reloads the page. onResume reports an OpenWebsite statistic on
 * every resume.
 */
package at.apa.pdfwlclient.ui.inappwebview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import androidx.lifecycle.lifecycleScope
import app.articles.ConfigurableWebViewClient
import at.apa.pdfwlclient.R
import bindings.ActivityBinding
import app.common.ShelfListener
import app.data2.DataManager
import app.di.AppComponent
import kotlinx.coroutines.launch
import timber.log.Timber
import app.mvp.BaseActivity
import app.privacy.PrivacyManager
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.stats.StatsWrapperUrl
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import app.util.UrlHelper
import app.util.ViewHelper
import app.util.configureWebSettings
import app.util.unescapeXml
import java.lang.ref.WeakReference

class InAppWebViewActivity : BaseActivity(), ShelfListener {
    lateinit var binding: ActivityBinding

    private lateinit var assetsHelper: AssetsHelper
    private lateinit var settingsHelper: DataManager
    lateinit var urlHelper: UrlHelper
    private lateinit var statsManager: StatisticsManager
    private lateinit var preferencesHelper: PreferenceStore
    private lateinit var privacyManager: PrivacyManager

    /**
     * Holds this activity only weakly, so whoever reads activityRef does not keep a finished
     * activity in memory.
     */
    lateinit var activityRef: WeakReference<ShelfListener>
    private var simpleView = false
    private var offlineMode = false
    /**
     * Cleared only in onInternetConnected; it is public so other code can mark a reload as
     * pending.
     */
    var pendingReload = false
    private var authHeaderType: String? = null
    /**
     * Stays empty when no URL extra was passed, and then nothing is loaded and no statistic is
     * sent.
     */
    private var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The cast gives access to the providers of AppComponent, such as the assets, data,
        // statistics, URL, preference and privacy helpers.
        val component = activityComponent.appComponent as AppComponent
        dateUtil = component.dateHelperProvider.get()
        loginHelper = component.aboLoginManagerProvider.get()
        authViewManager = component.authFlowManagerProvider.get()
        viewUtil = component.viewHelperProvider.get()
        assetsHelper = component.assetsHelperProvider.get()
        settingsHelper = component.dataManagerProvider.get()
        statsManager = component.statisticsManagerProvider.get()
        urlHelper = component.urlHelperProvider.get()
        preferencesHelper = component.preferenceStoreProvider.get()
        privacyManager = component.privacyManagerProvider.get()

        applyStatusBarStyle(this, binding.toolbar.view, contentView = binding.contentFrame)
        setSupportActionBar(binding.toolbar.view)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(false)

        activityRef = WeakReference(this)

        // The three settings below are applied after configureWebSettings(), so they win over any
        // value it sets for the same properties.
        with(binding.wvDocumentView.settings) {
            configureWebSettings()

            setNeedInitialFocus(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            allowFileAccess = true
        }

        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.wvDocumentView, true)
        binding.wvDocumentView.webViewClient = ConfigurableWebViewClient(1, this)
        binding.wvDocumentView.webChromeClient = WebChromeClient()

        simpleView = intent.getBooleanExtra("BUNDLE_WEBVIE_SIMPLE", false)
        // A missing extra becomes "" through orEmpty(); a present one has XML escapes such as
        // &amp; unescaped before use.
        url = intent.getStringExtra("WEBVIEWURL")?.let(::unescapeXml).orEmpty()
        authHeaderType = intent.getStringExtra("BUNDLE_WEBVIEW_AUTH_HEADER_TYPE")
        offlineMode = intent.getBooleanExtra("BUNDLE_WEBVIEW_OFFLINE_MODE", false)

        if (url.isNotEmpty()) {
            // The match is exact and case-sensitive: "Bearer" with an empty token, or "bearer",
            // falls through to a plain load without a header.
            if (authHeaderType == "Bearer" && preferencesHelper.getOauthAccessToken().isNotEmpty()) {
                Timber.i("InAppWebViewActivity -> authHeaderType=$authHeaderType -> load url with oAuth2AccessToken $url")
                // lifecycleScope ties this launch to the activity's lifecycle, and the token is
                // read again when the block runs.
                lifecycleScope.launch {
                    binding.wvDocumentView.loadUrl(
                        url,
                        mapOf("Authorization" to "Bearer ${preferencesHelper.getOauthAccessToken()}")
                    )
                }
            } else {
                Timber.i("InAppWebViewActivity -> load url $url")
                binding.wvDocumentView.loadUrl(url)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.webview_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.action_open_in_browser -> {
                // The result callback does nothing, so whatever openExternalUrl reports back is
                // ignored here.
                urlHelper.openExternalUrl(this, url) { _ -> }
            }

            // The menu reload goes through the same method as the ShelfListener callback.
            R.id.action_reload -> onLoadStarted()
            // With no history in that direction, back and forward do nothing and the item still
            // counts as handled.
            R.id.navigation_back ->
                if (binding.wvDocumentView.canGoBack()) {
                    binding.wvDocumentView.goBack()
                }

            R.id.navigation_forward ->
                if (binding.wvDocumentView.canGoForward()) {
                    binding.wvDocumentView.goForward()
                }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Back and forward icons follow the WebView's history each time the menu is prepared.
        ViewHelper.tintMenuIcons(this, menu, R.color.primary_text)
        ViewHelper.updateWebNavigationIcons(binding.wvDocumentView, menu)

        // The property is read with a default of "false", so the button stays hidden unless the
        // assets turn it on, and it is always hidden in simple view.
        if (simpleView || !assetsHelper.getPropertyAsBoolean("INAPPWEBVIEW_SHOWS_OPENEXTERNAL_BUTTON", "false")) {
            ViewHelper.setItemVisible(menu.findItem(R.id.action_open_in_browser), false)
        }
        return true
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        // The flag is cleared before the reload, so each pending request reloads the page only
        // once.
        if (pendingReload) {
            pendingReload = false
            binding.wvDocumentView.reload()
        }

        // The alert box is hidden whenever a connection arrives, whether or not a reload was
        // pending.
        binding.viewAlertBox.rootAlt.visibility = View.INVISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        // For example, an intent built with mask 0 has offlineMode true, so this alert never
        // appears for it.
        if (pendingReload && !offlineMode) {
            binding.viewAlertBox.rootAlt.visibility = View.VISIBLE
        }
    }

    override fun onLoadStarted() {
        Timber.i("InAppWebViewActivity -> reload() from MPS.reload - reloading page ${binding.wvDocumentView.url}")
        binding.wvDocumentView.reload()
    }

    /**
     * Left empty: shelf updates have no effect on this screen.
     */
    override fun onShelfUpdated(
        cid: Int,
        identifier: String,
        name: String,
        lastTag: String,
        numberPref: String,
        reload: String
    ) {
    }

    override fun onLoadFinished() {
    }

    companion object {
        const val ZERO = 0

        /**
         * Builds the intent for [InAppWebViewActivity]; set bits in [defaultsMask] select the default value
         * of the matching parameter.
         */
        @JvmStatic
        fun createWebViewIntent(context: Context, simple: Boolean, url: String?, authHeaderType: String?, defaultsMask: Int): Intent {
            // Bit 2 forces simple to false, bit 4 turns offline mode off, and bit 0x10 clears the
            // header type. Otherwise offline mode is true.
            val isSimple = if ((defaultsMask and 2) != 0) false else simple
            // Worked example: mask 0 keeps simple and the header type and sets offline mode to
            // true; mask 0x16 gives simple false, offline mode false and a null header type.
            val offlineMode = (defaultsMask and 4) == 0
            val headerType = if ((defaultsMask and 0x10) != 0) null else authHeaderType
            val intent = Intent(context, InAppWebViewActivity::class.java)
            val bundle = Bundle()
            // The key spells WEBVIE without the W, and the reading side must use the same key.
            bundle.putBoolean("BUNDLE_WEBVIE_SIMPLE", isSimple)
            // A null url is stored as is, and onCreate turns it into "".
            bundle.putString("WEBVIEWURL", url)
            bundle.putString("BUNDLE_WEBVIEW_AUTH_HEADER_TYPE", headerType)
            bundle.putBoolean("BUNDLE_WEBVIEW_OFFLINE_MODE", offlineMode)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun onResume() {
        super.onResume()

        if (url.isNotEmpty())
            // Sent on every resume, so coming back from the background counts as another visit.
            statsManager.sendStatistic(StatsWrapperUrl(StatsEventType.OpenWebsite, url))
    }
}
