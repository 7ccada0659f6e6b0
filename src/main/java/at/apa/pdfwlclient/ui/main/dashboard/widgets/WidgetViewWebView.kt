/*
 * Embeds a widget's web content in a WebView on the dashboard, with an extra consent gate and a
 * JavaScript bridge for Weekli widgets. onFinishInflate binds the header and the consent toolbar.
 * initWidget then configures the WebView and its DashboardWebViewClient, sets up cookies, media
 * playback and WeekliWebInterface for Weekli widgets, and posts the first load. updateWeekliAccess
 * decides whether content may load, toggles the consent toolbar and sets the client's
 * hasMainFrameError. The connectivity handlers read that flag to decide whether to hide the page,
 * show the offline row or load again. Shelf callbacks are forwarded to the dashboard callback, and
 * resetState acts on a URL stored earlier through setUrlActionToBeOpened.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import app.common.ShelfListener
import app.dashboard.BaseWidgetView
import app.dashboard.WebWidgetConsentCallback
import dashboard.WeekliWebInterface
import app.push.Widget
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.stats.StatsWrapperWidgetLink
import app.util.UrlHelper
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.views.fullscreenvideowebview.FullScreenVideoWebView
import dashboard.DashboardWebViewClient
import podcast.PodcastBinding
import adapters.ToolbarBinding
import app.feed.SimpleRowBinding as HeaderWidgetBinding
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import timber.log.Timber
import app.privacy.PrivacyManager
import android.content.Context
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.LinearLayout
import android.view.View
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import java.lang.ref.WeakReference

class WidgetViewWebView (context : Context, attrs : AttributeSet?) : BaseWidgetView(context, attrs, 0), ShelfListener {

    private lateinit var binding : PodcastBinding

    lateinit var urlHelper : UrlHelper

    lateinit var statsManager : StatisticsManager

    lateinit var preferencesHelper : PreferenceStore

    lateinit var privacyManager : PrivacyManager

    private  lateinit var webView : FullScreenVideoWebView

    private lateinit var dashboardWebViewClient : DashboardWebViewClient

    /**
     * This is set by setUrlActionToBeOpened and read by resetState; null means no URL has been
     * stored.
     */
    private var urlActionToBeOpened: String? = null

    private var measuredWidth = 0
    private var measuredHeight = 0

    fun setUrlActionToBeOpened(urlActionToBeOpened: String?) {
        this.urlActionToBeOpened = urlActionToBeOpened
    }

    /**
     * The call is passed straight through to the dashboard callback, and nothing happens when that
     * callback is null or its get() returns null.
     */
    override fun onShelfUpdated(issueType: Int, issueDate: String?, titleKey: String?, coverImageUrl: String?, messageKey: String?, paywallUrl: String?) {
        this.dashboardCallback?.get()?.onShelfUpdated(issueType, issueDate, titleKey, coverImageUrl, messageKey, paywallUrl)
    }

    /**
     * A load start from the shelf reloads whatever page the WebView currently shows.
     */
    override fun onLoadStarted() {
        Timber.d("WidgetViewWebView (${widget.name}) -> reload() from MPS.reload - reloading page ${webView.url}")
        webView.reload()
    }

    override fun onLoadFinished() {
    }

    override fun initWidget(widget: Widget) {
        super.initWidget(widget)

        if (isInEditMode) {
            return
        }
        // The client holds only a weak reference to this view. It is handed the WebView right
        // after being installed, before any load is requested.
        dashboardWebViewClient = DashboardWebViewClient(urlHelper, widget, WeakReference(this))
        webView = findViewById<FullScreenVideoWebView>(R.id.swipe_view)!!

        webView.setWebViewClient(dashboardWebViewClient)
        dashboardWebViewClient.webView = webView

        webView.getSettings().setJavaScriptEnabled(true)
        webView.getSettings().setSupportZoom(false)
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);

        webView.settings.setSafeBrowsingEnabled(false)

        privacyManager.setupWebView(webView)

        // This also shows or hides the consent toolbar and sets the error flag before anything
        // loads.
        val consentGranted = updateWeekliAccess()

        if (widget.isWeekliWidget) {
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false)

            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

            // For Weekli widgets, this object is exposed to page scripts under the name
            // WeekliWebInterface and reloads the page after login. The launchWeekli button then
            // opens the privacy settings with a consent callback for this view.
            val weeklyInterface = WeekliWebInterface(
                onLoginCallback = {
                    Timber.w("WidgetViewWebView (${this.widget.name}) -> reload() from loginWeekli.onComplete.")
                    webView.reload()
                })
            webView.addJavascriptInterface(weeklyInterface, "WeekliWebInterface")

            ((binding.content as ToolbarBinding).button as MaterialButton).setOnClickListener { privacyManager.showPrivacySettings(false, context, WebWidgetConsentCallback(this), {}) }
        }

        Timber.d("WidgetViewWebView (${widget.name}) -> initWidget consentGranted: $consentGranted")

        // The first load is deferred with post and skipped entirely without consent, which leaves
        // reload or reconnection to start it later.
        post {
            if (consentGranted) {
                dashboardWebViewClient.loadWidgetContent()
            }
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        // Only a page that failed, or was blocked for lack of consent, is retried. The flag is
        // cleared first, but updateWeekliAccess sets it back to true if consent is still missing.
        if (dashboardWebViewClient.hasMainFrameError) {
            webView.visibility = INVISIBLE

            dashboardWebViewClient.hasMainFrameError = false
            if (updateWeekliAccess()) {
                dashboardWebViewClient.loadWidgetContent()
            }

            (binding.header as HeaderWidgetBinding).rootAlt.visibility = INVISIBLE
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        // When there is no working page, the header's offline row is shown and the WebView stays
        // hidden.
        if (dashboardWebViewClient.hasMainFrameError) {
            (binding.header as HeaderWidgetBinding).rootAlt.visibility = VISIBLE
            webView.visibility = INVISIBLE
        }
    }

    override fun reload() {
        Timber.d("WidgetViewWebView (${widget.name}) -> onReloadWidget")

        if (updateWeekliAccess()) {
            dashboardWebViewClient.loadWidgetContent()
        }
    }

    /**
     * The stored URL is handled in three ways. If accepted as an in-app browser action, it is
     * reported to statistics and, when it carries an MPS URL parameter, tracked as a dashboard
     * link. If rejected, it is tracked and opened in the in-app browser. Other paths end at the
     * warning below.
     */
    override fun resetState() {
        val urlToBeOpened = urlActionToBeOpened

        if (urlToBeOpened != null) {
            val result = urlHelper.handleInAppBrowserAction(context, dashboardCallback, urlToBeOpened, widget.isWeekliWidget)
            if (result) {
                // URL was handled as URL Action
                statsManager.sendStatistic(StatsWrapperWidgetLink(StatsEventType.DashboardWebWidgetPerformURLAction, widget.name, urlToBeOpened))

                val mpsUrlAction = UrlHelper.getUrlParameterFromMpsUrl(urlToBeOpened)
                if (mpsUrlAction != null) {
                    urlHelper.trackDashboardOpenLink(mpsUrlAction, widget.name)
                    return
                }
            } else {
                Timber.w("WidgetViewWebView (${widget.name}) -> openPaidContent: no valid mps-action: $urlToBeOpened")
                urlHelper.trackDashboardOpenLink(urlToBeOpened, widget.name)
                UrlHelper.openInternalUrlInAppBrowser(urlHelper, context, urlToBeOpened, false, widget.isWeekliWidget)
                return
            }
        }
        Timber.w("WidgetViewWebView (${widget.name}) -> openPaidContent - Url to be opened must be set before by calling #setUrlActionToBeOpened")
    }

    /**
     * Consent counts as granted for every non-Weekli widget. A Weekli widget needs
     * SETTINGS_WEEKLI_WIDGET_ALLOWED to be true or the string resource to be empty. For example, a
     * Weekli widget with the preference false and a non-empty string gives false, so the
     * launchWeekli toolbar is shown.
     */
    fun updateWeekliAccess(): Boolean {
        val consentGranted = !widget.isWeekliWidget || resources.getString(2131953034).let {
            preferencesHelper.prefs.getBoolean("SETTINGS_WEEKLI_WIDGET_ALLOWED", false) || it.isEmpty()
        }

        ((binding.content as ToolbarBinding).root as LinearLayout).visibility = if (consentGranted) GONE else VISIBLE

        // A blocked widget is marked as errored, so onInternetConnected retries it and loads once
        // consent is granted.
        dashboardWebViewClient.hasMainFrameError = !consentGranted
        return consentGranted
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // bind the child views; a missing one fails with its resource name
        var missingId = R.id.widget_header
        val headerView = ViewBindings.findChildViewById<View>(this, R.id.widget_header)
        if (headerView != null) {
            val header = HeaderWidgetBinding.bindIndicator(headerView)

            val pl = ViewBindings.findChildViewById<View>(this, R.id.web_view_widget_layout)
            if (pl != null) {
                // The launchWeekli button is required inside the layout; without it, the exception
                // names it through the layout's resources.
                val pi = ViewBindings.findChildViewById<View>(pl, R.id.launchWeekli) as MaterialButton?
                if (pi == null) {
                    val resourceName = pl.resources.getResourceName(R.id.launchWeekli)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }

                val content = ToolbarBinding(10, pl as LinearLayout, pi)

                binding = PodcastBinding(this, content, header, 16)
                return
            }
            // This is reached only when the header exists but web_view_widget_layout does not.
            missingId = R.id.web_view_widget_layout
        }
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    override fun onMeasure(widthMeasureSpec : Int, heightMeasureSpec : Int) {
        // The spec sizes are stored before the normal measurement runs.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
