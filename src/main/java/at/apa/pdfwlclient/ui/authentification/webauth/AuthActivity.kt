/*
 * Shows a web sign-in page in a WebView and returns the outcome to the caller as an activity
 * result. onCreate reads WEBVIEWURL, BUNDLE_ISSUE_ID and BUNDLE_NEWSITEM_ID from the intent. It
 * then makes the injected AuthController the WebView's client and has it load the page, with this
 * activity as host. Login success, issue opening and voucher use each set their own result code
 * with an issue id and news item id, then finish. notifyResult instead reloads the page with a
 * subscription result appended to the url.
 */
package at.apa.pdfwlclient.ui.authentification.webauth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.auth.AuthController
import app.auth.AuthView
import app.billing.BillingListener
import app.billing.BillingManager
import app.databinding.ActivityAuthBinding
import state.GeneralEvents
import state.ShowMessage
import timber.log.Timber
import app.mvp.BaseActivity
import app.settings.AssetsHelper
import app.settings.AuthHost
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.stats.StatisticsManager
import app.util.UrlHelper
import app.util.configureWebSettings
import at.apa.pdfwlclient.R
import at.apa.external.statistic.shared.StatsEvent as StatsEventType

/**
 * Implements AuthView, AuthHost and BillingListener, so one object serves as view, host and
 * billing listener. getContext returns the activity itself.
 */
class AuthActivity : BaseActivity(), AuthView, AuthHost, BillingListener {
    /**
     * Serves both as the WebView's client and as the loader of each auth page. Because it is
     * injected, it is usable only after activityComponent.inject in onCreate.
     */
    lateinit var mAuthDialogWebViewClient: AuthController
    /**
     * Its listener is set to null in triggerIssueOpening and onBillingError, so billing callbacks
     * stop reaching this activity through it.
     */
    lateinit var mBillingManager: BillingManager
    lateinit var mUrlHelper: UrlHelper
    lateinit var statsManager: StatisticsManager
    lateinit var assetsHelper: AssetsHelper

    /**
     * Passed to every loadAuthPage call and returned by dismiss. triggerIssueOpening and
     * onVoucherConsumed return the issue id they are given instead.
     */
    @JvmField
    var issueId: String? = null

    /**
     * Returned by dismiss and onVoucherConsumed. triggerIssueOpening returns its own newsItemId
     * argument instead.
     */
    @JvmField
    var newsItemId: String? = null
    lateinit var binding: ActivityAuthBinding
    /**
     * Holds the start url from the intent. notifyResult replaces it with the appended url, so a
     * second result is appended to a url that already carries the first.
     */
    @JvmField
    var url: String? = null
    /** Receives the result of the native (AppAuth) login that the page's MPS.openOauthLogin:// link starts. */
    @JvmField
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        Timber.i("onActivityResult (activityResultForNativeAuth) in AuthActivity: ${result.resultCode}, ${result.data}")
    }

    override fun getContext(): Context {
        return this
    }

    override fun onCreate(bundle: Bundle?) {
        // Injection must come after super.onCreate and before the WebView setup, which uses
        // mAuthDialogWebViewClient and assetsHelper.
        super.onCreate(bundle)
        activityComponent.inject(this)
        binding = ActivityAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyStatusBarStyle(this, binding.toolbarLayout.toolbar)
        url = intent.getStringExtra("WEBVIEWURL")
        issueId = intent.getStringExtra("BUNDLE_ISSUE_ID")
        newsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        setSupportActionBar(binding.toolbarLayout.toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(false)
            actionBar.setDisplayShowTitleEnabled(false)
        }
        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_24dp)
        // getDrawable may return null. The tint is then skipped, and setHomeAsUpIndicator(null)
        // falls back to the theme's indicator.
        upArrow?.setTint(resources.getColor(R.color.white, theme))
        val actionBar2 = supportActionBar
        if (actionBar2 != null) {
            actionBar2.setHomeAsUpIndicator(upArrow)
        }
        binding.webView.setWebViewClient(mAuthDialogWebViewClient)
        binding.webView.setWebChromeClient(WebChromeClient())
        val webSettings: WebSettings = binding.webView.getSettings()
        webSettings.configureWebSettings()
        // Off unless the asset property is true, since the default passed is "false".
        if (assetsHelper.getPropertyAsBoolean("AUTHACTIVITY_WEBVIEW_USE_CUSTOM_USER_AGENT", "false")) {
            var userAgent: String = binding.webView.getSettings().getUserAgentString()
            // Strips the WebView markers from the default agent. For example, "(Linux; Android;
            // wv) Version/4.0 Chrome" becomes "(Linux; Android) Chrome".
            userAgent = userAgent.replace("; wv", "").replace(" Version/4.0", "")
            Timber.i("AuthActivity -> Use custom user agent: $userAgent")
            binding.webView.getSettings().setUserAgentString(userAgent)
        }
        Timber.i(
            "open AuthActivity with issueId $issueId, newsItemId: $newsItemId, and url: $url"
        )
        val startUrl = url
        // Without a WEBVIEWURL extra, nothing is loaded and the WebView stays empty.
        if (startUrl != null) {
            mAuthDialogWebViewClient.loadAuthPage(binding.webView, startUrl, this, issueId, newsItemId)
        }
    }

    override fun triggerIssueOpening(issueId: String, newsItemId: String?) {
        Timber.i(
            "Billing -> triggerIssueOpening: issueId=$issueId, newsItemId=$newsItemId"
        )
        mBillingManager.listener = null
        val returnIntent = Intent()
        returnIntent.putExtra("BUNDLE_ISSUE_ID", issueId)
        returnIntent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        // 3080 marks issue opening, while dismiss uses 3081 and onVoucherConsumed uses 3085. The
        // caller tells the three outcomes apart by this code.
        setResult(3080, returnIntent)
        finish()
    }

    override fun onBillingError(errorMessage: String) {
        mBillingManager.listener = null
        showMessage(errorMessage)
    }

    fun onVoucherConsumed(issueId: String?, message: String?) {
        Timber.i("AuthDialog.onVoucherConsumed($issueId, $message)")
        // The message goes out as a ShowMessage event instead of being shown here, and the
        // activity finishes right after.
        GeneralEvents.emit(ShowMessage(message))
        val resultIntent = Intent()
        resultIntent.putExtra("BUNDLE_ISSUE_ID", issueId)
        resultIntent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        setResult(3085, resultIntent)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only logs. The new intent's extras are not read, so url, issueId and newsItemId keep
        // their values from onCreate.
        Timber.d("## onNewIntent %s", AuthActivity::class.java.simpleName)
    }

    override fun dismiss() {
        Timber.i("onLoginSuccess")
        val success = Intent()
        success.putExtra("BUNDLE_ISSUE_ID", issueId)
        success.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        setResult(3081, success)
        finish()
    }

    // Reloads the current page with the subscription result appended to its url.
    override fun notifyResult(
        aboResultCode: String,
        customerErrorMessage: String?,
        customerErrorCode: String?
    ) {
        // With no url, nothing is reloaded and the result goes unused.
        val currentUrl = url
        if (currentUrl != null) {
            val newUrl = UrlHelper.appendErrorMessageToUrl(
                currentUrl,
                aboResultCode,
                customerErrorMessage,
                customerErrorCode
            )
            url = newUrl
            mAuthDialogWebViewClient.loadAuthPage(binding.webView, newUrl, this, issueId, newsItemId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning to this screen, for example after the native login,
        // counts as another authentication view.
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.AuthenticationView))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> {
                // Up finishes without calling setResult, so the caller receives the default
                // canceled result.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * JvmField exposes the constant to Java as a static field of AuthActivity.
         */
        @JvmField
        val defaultStateCode: Int = 0
    }
}
