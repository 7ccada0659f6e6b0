/*
 * Opens a page given as the documentUrl extra in a WebView that runs JavaScript, with status and
 * navigation bars in the Weekli color. onCreate first inflates the binding and takes helpers from
 * the app component, then sets the content view and the bar colors. Next it turns on JavaScript,
 * DOM storage and autoplay and registers a WeekliWebInterface object under the name
 * "WeekliWebInterface". Last, it enables third-party cookies and loads the page. getBinding hands
 * out the binding, which is usable only after onCreate has inflated it.
 */
package at.apa.pdfwlclient.ui.inappwebview

import android.os.Bundle
import android.webkit.CookieManager
import at.apa.pdfwlclient.R
import dashboard.WeekliWebInterface
import app.di.AppComponent
import app.mvp.BaseActivity
import toolbar.ToolbarBinding
import app.util.UrlHelper
import app.util.changeStatusBarColorForEdgeToEdge

class WeekliActivity : BaseActivity() {
    private lateinit var binding: ToolbarBinding
    private lateinit var urlHelper: UrlHelper

   override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)

       binding = ToolbarBinding.inflate(layoutInflater)

       val component = activityComponent.appComponent as AppComponent
       dateUtil = component.dateHelperProvider.get()
       loginHelper = component.aboLoginManagerProvider.get()
       authViewManager = component.authFlowManagerProvider.get()
       viewUtil = component.viewHelperProvider.get()
       urlHelper = component.urlHelperProvider.get()
       // The binding must already be inflated here; reading the lateinit field earlier would
       // throw.
       setContentView(getBinding().root)

       // Apply the Weekli color to the status and navigation bars
       val statusAndNavigationBarsColor = getColor(R.color.weekly_statusbar_and_navigationbar_color)
       applyStatusBarStyle(this, contentView = getBinding().root, customColorBackground = statusAndNavigationBarsColor)
       val window = this.window
       changeStatusBarColorForEdgeToEdge(statusAndNavigationBarsColor, window)


       // Enable JavaScript in the WebView
       val webSettings = getBinding().view.settings
       webSettings.javaScriptEnabled = true
       // JavaScript may open windows without a user action.
       webSettings.javaScriptCanOpenWindowsAutomatically = true
       webSettings.domStorageEnabled = true
       // Media on the page can start playing without a tap.
       webSettings.mediaPlaybackRequiresUserGesture = false


       // The interface takes one callback for a document URL and one for a Throwable; both bodies
       // are empty, so what it reports goes nowhere in this activity.
       val webInterface = WeekliWebInterface(
               { documentUrl -> },
               { throwable -> }
       )

      // Add the WebInterface to the WebView
       getBinding().view.addJavascriptInterface(webInterface, "WeekliWebInterface")

       val cookieManager = CookieManager.getInstance()
       cookieManager.setAcceptThirdPartyCookies(getBinding().view, true)
       // Without the extra, nothing is loaded and the WebView stays blank.
       val url = intent.getStringExtra("documentUrl")

       // Load the specified URL in the WebView
       if (url != null) {
           getBinding().view.loadUrl(url)
       }

    }
    fun getBinding(): ToolbarBinding {return binding}

    companion object {
        const val ZERO = 0
    }
}
