package at.apa.pdfwlclient.ui.inappwebview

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
import data.DataManager
import di.AppComponent
import kotlinx.coroutines.launch
import timber.log.Timber
import app.mvp.BaseActivity
import privacy.PrivacyManager
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.stats.StatsWrapperUrl
import stats.StatsEventType
import app.util.UrlHelper
import util.configureWebSettings
import util.unescapeXml
import java.lang.ref.WeakReference

class InAppWebViewActivity : BaseActivity(), ShelfListener {
    private lateinit var binding: ActivityBinding

    private lateinit var assetsHelper: AssetsHelper
    private lateinit var settingsHelper: DataManager
    private lateinit var urlHelper: UrlHelper
    private lateinit var statsManager: StatisticsManager
    private lateinit var preferencesHelper: PreferenceStore
    private lateinit var privacyManager: PrivacyManager

    private lateinit var activityRef: WeakReference<InAppWebViewActivity>
    private var simpleView = false
    private var offlineMode = false
    private var pendingReload = false
    private var authHeaderType: String? = null
    private var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val component = activityComponent.component as AppComponent
        dateUtil = component.dateHelperProvider.get()
        loginHelper = component.aboLoginManagerProvider.get()
        authViewManager = component.authViewManagerProvider.get()
        viewUtil = component.viewUtilProvider.get()
        assetsHelper = component.assetsHelperProvider.get()
        settingsHelper = component.dataManagerProvider.get()
        statsManager = component.statisticsManagerProvider.get()
        urlHelper = component.urlHelperProvider.get()
        preferencesHelper = component.preferencesHelperProvider.get()
        privacyManager = component.privacyManagerProvider.get()

        applyStatusBarStyle(binding.toolbar.view, binding.contentFrame)
        setSupportActionBar(binding.toolbar.view)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(false)

        activityRef = WeakReference(this)

        with(binding.wvDocumentView.settings) {
            configureWebSettings(this)

            needInitialFocus = true
            cacheMode = WebSettings.LOAD_DEFAULT
            allowFileAccess = true
        }

        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.wvDocumentView, true)
        binding.wvDocumentView.webViewClient = ConfigurableWebViewClient(1, this)
        binding.wvDocumentView.webChromeClient = WebChromeClient()

        simpleView = intent.getBooleanExtra("BUNDLE_WEBVIE_SIMPLE", false)
        url = intent.getStringExtra("WEBVIEWURL")?.unescapeXml().orEmpty()
        authHeaderType = intent.getStringExtra("BUNDLE_WEBVIEW_AUTH_HEADER_TYPE")
        offlineMode = intent.getBooleanExtra("BUNDLE_WEBVIEW_OFFLINE_MODE", false)

        if (url.isNotEmpty()) {
            if (authHeaderType == "Bearer" && preferencesHelper.getOauthAccessToken().isNotEmpty()) {
                Timber.i("InAppWebViewActivity -> authHeaderType=$authHeaderType -> load url with oAuth2AccessToken $url")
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
                urlHelper.openExternalUrl(this, url) { _ -> }
            }

            R.id.action_reload -> onLoadStarted()
            R.id.action_prev_page ->
                if (binding.wvDocumentView.canGoBack()) {
                    binding.wvDocumentView.goBack()
                }

            R.id.action_next_page ->
                if (binding.wvDocumentView.canGoForward()) {
                    binding.wvDocumentView.goForward()
                }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        viewUtil.tintMenuIcons(this, menu, R.color.primary_text)
        viewUtil.updateWebNavigationIcons(binding.wvDocumentView, menu)

        if (simpleView || !assetsHelper.getBoolean("INAPPWEBVIEW_SHOWS_OPENEXTERNAL_BUTTON", "false")) {
            viewUtil.setItemVisible(menu.findItem(R.id.action_open_in_browser), false)
        }
        return true
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        if (pendingReload) {
            pendingReload = false
            binding.wvDocumentView.reload()
        }

        binding.viewAlertBox.rootAlt.visibility = View.INVISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        if (pendingReload && !offlineMode) {
            binding.viewAlertBox.rootAlt.visibility = View.VISIBLE
        }
    }

    override fun onLoadStarted() {
        Timber.i("InAppWebViewActivity -> reload() from MPS.reload - reloading page ${binding.wvDocumentView.url}")
        binding.wvDocumentView.reload()
    }

    override fun onShelfUpdated(
        cid: Int,
        identifier: String,
        name: String,
        lastTag: String,
        numberPref: String,
        reload: String
    ) {
    }

    companion object {
        const val ZERO = 0
    }

    override fun onResume() {
        super.onResume()

        if (url.isNotEmpty())
            statsManager.sendStatistic(StatsWrapperUrl(StatsEventType.OpenWebsite, url))
    }
}
