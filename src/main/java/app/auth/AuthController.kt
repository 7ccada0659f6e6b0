package app.auth

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import app.data2.DataManager
import app.model.api.Voucher
import app.settings.AboLoginManager
import app.stats.StatisticsManager
import app.util.DateHelper
import app.util.UrlHelper
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The web view client of the auth view (AuthActivity): it loads the auth page and acts on the page's
 * app links: the login links (MPS.checkAboUserAndLogin://, MPS.checkAboUserAndOauthLogin://,
 * MPS.openOauthLogin://, each in the login mode the abo settings name), a voucher to consume, the
 * purchase links; any other MPS link goes to UrlHelper, any other page loads in the view.
 */
class AuthController(
    @JvmField val context: Context,
    @JvmField val dataManager: DataManager,
    @JvmField val aboLoginManager: AboLoginManager,
    @JvmField val analytics: StatisticsManager,
    @JvmField val dateHelper: DateHelper,
    @JvmField val urlHelper: UrlHelper,
) : WebViewClient() {
    /** The auth view the page was loaded for. */
    @JvmField var activityRef: WeakReference<AuthView>? = null
    @JvmField var webView: WebView? = null
    @JvmField var currentUrl: String? = null
    @JvmField var issueId: String? = null
    @JvmField var newsItemId: String? = null

    fun loadAuthPage(webView: WebView, url: String, view: AuthView, issueId: String?, newsItemId: String?) {
        this.webView = webView
        this.activityRef = WeakReference(view)
        this.currentUrl = url
        this.issueId = issueId
        this.newsItemId = newsItemId
        webView.loadUrl(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        val url = uri.toString()
        val activity = activityRef?.get() as AuthActivity? ?: return false
        Timber.d("AuthActivity -> shouldOverrideUrlLoading: $url")
        when {
            url.startsWith("MPS.checkAboUserAndLogin://", true) ->
                urlHelper.launchWithCallbacks(AuthRedirectAction(this, 0), UriLoginAction(uri, this))
            url.startsWith("MPS.checkAboUserAndOauthLogin://", true) ->
                urlHelper.launchWithCallbacks(UriLoginAction(this, uri), AuthRedirectAction(this, 1))
            url.startsWith("MPS.openOauthLogin://", true) ->
                urlHelper.launchWithCallbacks(AuthRedirectAction(this, 2), AuthRedirectAction(this, 3))
            url.startsWith("MPS.consumeVoucher://", true) -> uri.getQueryParameter("voucherCode")?.let { code ->
                activity.lifecycleScope.launch { consumeVoucherCoroutine(this@AuthController, code) }
            }
            url.startsWith("MPS.buyNewsSubscription://", true) || url.startsWith("MPS.buyNewsAndEpaperSubscription://", true) ->
                uri.getQueryParameter("productId")?.let { productId ->
                    activity.mBillingManager.launchPurchaseFlow(activity, activity, true, productId, issueId, newsItemId)
                }
            url.startsWith("MPS.restorePurchases://", true) -> activity.mBillingManager.refreshPurchasesWithFragment(activity)
            urlHelper.handleInAppBrowserAction(activity, null, url, false) -> Timber.d("AuthActivity -> action valid: $url")
            else -> view.loadUrl(url)
        }
        return true
    }

    /** The voucher was consumed: the auth view closes with its validity (LoadUrlAction). */
    suspend fun handleVoucherConsumed(voucher: Voucher) = run(LoadUrlAction(this, voucher, null))

    /** The voucher was refused: the auth view shows the message and stays open (ConsumeVoucherErrorAction). */
    suspend fun handleVoucherError(message: String, error: Throwable) = run(ConsumeVoucherErrorAction(this, message, error, null))

    /** app/auth's SuspendLambdas written in Java, run in the caller's scope. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun run(body: Function2<CoroutineScope, Continuation<Unit>, Any?>) {
        kotlinx.coroutines.coroutineScope { (body as suspend CoroutineScope.() -> Unit)(this) }
    }
}

/** A screen the auth controller reports to (AuthActivity). */
interface AuthView
