/*
 * Routes every WebView callback to one of three hosts, picked by the mode passed at construction:
 * an in-app browser activity, a live content fragment, or an article tiles ad view that only takes
 * a click callback. Link clicks are always consumed, and the client then either loads the page
 * itself with loadUrl, hands the link to UrlHelper, billing or login code, or forwards it to the
 * callback. Page start, finish, history and error events update state on the host, such as the
 * options menu, the back navigation flag, the pending URL and the pending reload flag. The target
 * object must match the mode, because each branch casts it without checking.
 */
package app.articles

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import app.common.DashboardShelf
import app.common.ShelfDefinitions
import at.apa.pdfwlclient.exceptions.InvalidUrlActionException as PurchaseException
import app.livecontent.LiveContentWebViewFragment
import app.livecontent.WebViewActionRunner
import app.livecontent.loginWithCredentials
import app.livecontent.loginWithUri
import app.util.UrlHelper
import androidx.navigation.findNavController
import at.apa.pdfwlclient.R
import timber.log.Timber
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Mode 1 needs an InAppWebViewActivity as target and mode 0 needs a function taking OpenUrlAction.
 * Any other mode value is treated as live content in shouldOverrideUrlLoading and needs a
 * LiveContentWebViewFragment there, while the other callbacks only do the default work for values
 * they don't know.
 */
@Suppress("TooManyFunctions")
class ConfigurableWebViewClient(
    private val mode: Int,
    private val target: Any,
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        // Every branch returns true, so the WebView never navigates on its own. A page only
        // changes when a branch calls loadUrl explicitly.
        return when (mode) {
            MODE_IN_APP -> {
                (target as InAppWebViewActivity).run {
                    Timber.d("InAppWebViewActivity -> InAppWebViewClient -> shouldOverrideUrlLoading: ${request?.url}")
                    request?.url?.let { uri ->
                        val uriString = uri.toString()
                        // The two internal link schemes are matched ignoring case and skip
                        // UrlHelper entirely. All other URLs go to handleInAppBrowserAction first.
                        if (!uriString.startsWith("MPS.openLinkInternal://", true) &&
                            !uriString.startsWith("MPS.openLinkInternalSimple://", true)) {
                            val actionValid = urlHelper.handleInAppBrowserAction(
                                binding.root.context,
                                activityRef,
                                uriString,
                                false
                            )
                            // A URL the helper doesn't accept as an action is loaded in the same
                            // view. This keeps ordinary navigation working even though the method
                            // reports every link as handled.
                            if (actionValid) {
                                Timber.d("InAppWebViewActivity -> InAppWebViewClient: action valid! $uri")
                            } else {
                                Timber.d("InAppWebViewActivity -> InAppWebViewClient redirect: $uri")
                                view?.loadUrl(uriString)
                            }
                        } else {
                            Timber.w("InAppWebViewActivity -> InAppWebViewClient: Open internal url action - opening in same web view")
                            // The decoded url query parameter is the page to open. If the
                            // parameter is missing, the click does nothing.
                            val realUri = uri.getQueryParameter("url")
                            realUri?.apply { view?.loadUrl(realUri) }
                        }
                    }
                }
                true
            }

            MODE_ARTICLE_TILES_AD -> {
                request?.let { webResourceRequest ->
                    webResourceRequest.url?.let {
                        // The cast can't be checked at runtime because of erasure. A target of the
                        // wrong type only fails when it is invoked.
                        @Suppress("UNCHECKED_CAST")
                        val onUrlClicked = target as (OpenUrlAction) -> Unit
                        // Every clicked link in the ad view is passed to the callback as a string,
                        // and the ad WebView itself never navigates.
                        onUrlClicked(OpenUrlAction(it.toString()))
                    }
                }
                true
            }

            else -> {
                (target as LiveContentWebViewFragment).run {
                    Timber.d("LiveContent -> shouldOverrideUrlLoading: ${request?.url}")
                    request?.url?.let { uri ->
                        val url = uri.toString()
                        val actionValid = urlHelper.handleInAppBrowserAction(
                            requireActivity(),
                            WeakReference(this),
                            url,
                            false)
                        // The branches are tested in order, and the helper check comes first. If
                        // handleInAppBrowserAction accepts a URL, none of the scheme cases below
                        // it run.
                        when {
                            actionValid -> {
                                Timber.d("LiveContent -> shouldOverrideUrlLoading: action valid: $url")
                            }

                            uri.toString().startsWith("MPS.checkAboUserAndLogin://", true) -> {
                                val aboNo = uri.getQueryParameter("aboNo")
                                val aboPassword: String? = uri.getQueryParameter("aboPassword")
                                val aboToken: String? = uri.getQueryParameter("aboToken")
                                Timber.d("LiveContent -> checkAboUserAndLogin: aboNo: $aboNo, refreshToken present: ${aboToken != null}")
                                val tokenSSO: String? = uri.getQueryParameter("tokenSSO")
                                // The SSO token is saved under TOKEN_SSO whenever it is present,
                                // even when the login below is skipped. apply() writes it in the
                                // background.
                                tokenSSO?.apply {
                                    Timber.d("LiveContent -> checkAboUserAndLogin: tokenSSO received")
                                    loginHelper.preferences.prefs.edit().putString("TOKEN_SSO", tokenSSO).apply()
                                }
                                // A login starts only with a non-empty aboNo plus a password or a
                                // token. For example, aboNo with only aboToken still logs in, but
                                // a password with no aboNo does nothing.
                                if (!aboNo.isNullOrEmpty() && (aboPassword != null || aboToken != null)) {
                                    // The login runs in a coroutine tied to the fragment's
                                    // lifecycle, so it is cancelled if the fragment's lifecycle
                                    // ends first.
                                    lifecycleScope.launch {
                                        loginWithCredentials(aboNo, aboPassword, aboToken)
                                    }
                                }
                            }

                            uri.toString().startsWith("MPS.buyNewsSubscription://", true) -> {
                                val productId = uri.getQueryParameter("productId")
                                // If productId is missing, no purchase flow starts.
                                productId?.apply {
                                    Timber.d("LiveContent -> buyNewsSubscription ($productId) - url: $url")
                                    billingManager.launchPurchaseFlow(
                                        this@run,
                                        requireActivity(),
                                        true,
                                        productId,
                                        null,
                                        null)
                                }
                            }

                            uri.toString().startsWith("MPS.buyNewsAndEpaperSubscription://", true) -> {
                                val productId = uri.getQueryParameter("productId")
                                productId?.apply {
                                    Timber.d("LiveContent -> buyNewsAndEpaperSubscription ($productId) - url: $url")
                                    // This call uses the same arguments as the news subscription
                                    // case; only the log text differs.
                                    billingManager.launchPurchaseFlow(
                                        this@run,
                                        requireActivity(),
                                        true,
                                        productId,
                                        null,
                                        null)
                                }
                            }

                            uri.toString().startsWith("MPS.openOauthLogin://", true) -> {
                                Timber.d("LiveContent -> openOauthLogin - url: $url")
                                // Two runners bound to this fragment are passed, told apart by the
                                // numbers 1 and 2.
                                urlHelper.launchWithCallbacks(
                                    WebViewActionRunner(this@run, 1),
                                    WebViewActionRunner(this@run, 2))
                            }

                            uri.toString().startsWith("MPS.restorePurchases://", true) -> {
                                Timber.d("LiveContent -> restorePurchases - url: $url")
                                // The purchase refresh runs against the hosting activity and
                                // doesn't load any page in the WebView.
                                billingManager.refreshPurchasesWithFragment(requireActivity())
                            }

                            uri.toString().startsWith("MPS.checkAboUserAndOauthLogin://", true) -> {
                                Timber.d("LiveContent -> checkAboUserAndOauthLogin url: $url")
                                lifecycleScope.launch {
                                    // Only a PurchaseException is caught here. In that case the
                                    // live content channel's base URL is reloaded with the
                                    // exception message appended as an error, and nothing reloads
                                    // if the channel is null.
                                    try {
                                        loginWithUri(uri)
                                    } catch (exception: PurchaseException) {
                                        val channelItem = liveContentChannel
                                        channelItem?.let {
                                            channelItem.url.let { baseUrl ->
                                                view?.loadUrl(UrlHelper.appendErrorMessageToUrl(baseUrl, null, exception.message, null))
                                            }
                                        }
                                    }
                                }
                            }

                            else -> {
                                // The dashboard redirect is checked only when the dashboard
                                // property reads true. Otherwise the URL goes straight to the
                                // fallback load at the end.
                                if (assetsHelper.getPropertyAsBoolean("MAIN_NAV_SHOW_DASHBOARD", "true")) {
                                    // urls starting with one of the configured prefixes open the dashboard instead
                                    val redirectPrefixes = assetsHelper.getProperty("LIVECONTENT_DASHBOARD_REDIRECT_BY_URL")
                                        .split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    for (prefix in redirectPrefixes) {
                                        // Prefix matching is case-sensitive, unlike the scheme
                                        // checks above, which ignore case.
                                        if (prefix.isNotEmpty() && url.startsWith(prefix, false)) {
                                            Timber.d("LiveContent -> shouldOverrideUrlLoading: url ($url) will be redirected to dashboard")
                                            // requireActivity throws if the fragment is not
                                            // attached.
                                            val host = requireActivity()
                                            val activity = if (host is MainActivity) host else null
                                            // Navigation happens only when the host is a
                                            // MainActivity that isn't finishing. Either way the
                                            // URL counts as redirected and is not loaded.
                                            if (activity != null && !activity.isFinishing) {
                                                Timber.d("Nav -> changeToDashboard")
                                                val navController = activity.findNavController(R.id.nav_host_fragment)
                                                navController.navigate(DashboardShelf.INSTANCE, ShelfDefinitions.buildDefaultLayout(navController))
                                            }
                                            // Because let and run are inline, this return leaves
                                            // shouldOverrideUrlLoading itself and skips the
                                            // fallback loadUrl below.
                                            return true
                                        }
                                    }
                                }
                                Timber.d("LiveContent -> redirect: $uri")
                                // Any link not claimed by a case above is loaded in the same view.
                                view?.loadUrl(url)
                            }
                        }
                    }
                }
                true
            }
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        when(mode) {
            MODE_IN_APP -> {
                (target as InAppWebViewActivity).run {
                    // In this mode both request and error are asserted non-null, so a null from
                    // the platform throws before super is called.
                    val webRequest = request!!
                    val webError = error!!
                    super.onReceivedError(view, webRequest, webError)
                    Timber.d("InAppWebViewActivity -> InAppWebViewClient -> onReceivedError: ${webError.errorCode}, ${webError.description}, " +
                               "isForMain: ${webRequest.isForMainFrame}, url: ${webRequest.url}")
                    // host of the main page could not be resolved: mark the page for reload
                    if (webError.errorCode == WebViewClient.ERROR_HOST_LOOKUP && webRequest.isForMainFrame) {
                        // The flag is set before the callback, so the host already knows a reload
                        // is pending when it reacts to the lost connection.
                        pendingReload = true
                        onNoInternetConnection()
                    }
                }
            }

            MODE_ARTICLE_TILES_AD -> {
                super.onReceivedError(view, request, error)
                Timber.w(
                    "ArticleTilesAds WebView -> onReceivedError," +
                    " errorCode=${error?.errorCode}, description=${error?.description}," +
                    " isForMain: ${request?.isForMainFrame}, url: ${request?.url}")
            }

            else -> {
                super.onReceivedError(view, request, error)
            }
        }
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?,
    ) {
        when(mode) {
            MODE_IN_APP -> {
                Timber.d("InAppWebViewActivity -> InAppWebViewClient -> onPageStarted: url=$url")
                super.onPageStarted(view, url, favicon)
            }

            MODE_LIVE_CONTENT -> {
                (target as LiveContentWebViewFragment).run {
                    Timber.d("## onPageStarted: $url")
                    super.onPageStarted(view, url, favicon)
                    // The live content root view is hidden each time a page begins loading.
                    hideRootView()
                }
            }

            else -> {
                super.onPageStarted(view, url, favicon)
            }
        }
    }

    override fun doUpdateVisitedHistory(
        view: WebView?,
        url: String?,
        isReloaded: Boolean,
    ) = when (mode) {
        MODE_IN_APP -> {
            (target as InAppWebViewActivity).run {
                // The options menu is rebuilt on every history change, before the default handling
                // runs.
                invalidateOptionsMenu()
                super.doUpdateVisitedHistory(view, url, isReloaded)
            }
        }

        MODE_LIVE_CONTENT -> {
            (target as LiveContentWebViewFragment).run {
                Timber.d("LiveContent -> doUpdateVisitedHistory: url: %s isReloaded: %s", url, isReloaded)
                activity?.invalidateOptionsMenu()
                // The back navigation state follows the WebView history and falls back to false
                // when the view is null.
                backNavigationEnabled.value = view?.canGoBack() ?: false
                super.doUpdateVisitedHistory(view, url, isReloaded)
            }
        }

        else -> {
            super.doUpdateVisitedHistory(view, url, isReloaded)
        }
    }

    override fun onPageFinished(
        view: WebView?,
        url: String?,
    ) {
        when(mode) {
            MODE_IN_APP -> {
                Timber.d("InAppWebViewActivity -> InAppWebViewClient -> onPageFinished: url=$url")
                super.onPageFinished(view, url)
                // After each page finishes, the view takes focus and onResume is called on it
                // again.
                view?.requestFocus()
                view?.onResume()
            }

            MODE_LIVE_CONTENT -> {
                (target as LiveContentWebViewFragment).run {
                    Timber.d("## onPageFinished: $url")
                    super.onPageFinished(view, url)
                    // The last finished URL, which may be null, is stored on the fragment as
                    // pendingUrl.
                    pendingUrl = url
                }
            }

            else -> {
                super.onPageFinished(view, url)
            }
        }
    }

    /**
     * The mode values for the three hosts. The when branches above decide which target type each
     * value expects.
     */
    private companion object {
        private const val MODE_IN_APP: Int = 1
        private const val MODE_LIVE_CONTENT: Int = 2
        private const val MODE_ARTICLE_TILES_AD: Int = 0
    }

}
