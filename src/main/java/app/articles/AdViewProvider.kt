/*
 * Builds a new WebView for each ad row and loads the row's url into it. LocalAdViewProvider
 * supplies a default provider to composables, and a CompositionLocalProvider can replace it.
 */
package app.articles

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.runtime.staticCompositionLocalOf
import app.article.AdsRow

/**
 * Makes the view of an ad row (NewsTilesKt.AdsRow): a web view showing the ad's page, whose links
 * go to the screen as OpenLinkEvents (ConfigurableWebViewClient's article tiles mode).
 */
class AdViewProvider {
    fun createAdView(context: Context, adsRow: AdsRow, onArticleTilesEvent: (ArticleTilesEvent?) -> Unit): View =
        WebView(context).apply {
            // Every OpenUrlAction the client reports becomes an OpenLinkEvent with the same url.
            webViewClient = ConfigurableWebViewClient(0, { action: OpenUrlAction -> onArticleTilesEvent(OpenLinkEvent(action.url)) })
            loadUrl(adsRow.url)
        }
}

/**
 * As a static local, changing the provided value recomposes everything under the provider, not
 * only its readers.
 */
val LocalAdViewProvider = staticCompositionLocalOf { AdViewProvider() }
