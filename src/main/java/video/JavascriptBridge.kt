/*
 * Receives play-state reports from the web player's script. The WebView calls the annotated method
 * on a background thread, so the update is posted to the activity's UI thread.
 */
package video

import android.webkit.JavascriptInterface
import at.apa.pdfwlclient.ui.video.WebVideoActivity

/**
 * The JavaScript interface WebVideoActivity adds to its web player as "VSPlayerMobileInterface":
 * the page reports when its video starts or stops playing, and the activity updates its media
 * session and back handling on the main thread. (The page-side method name is not in the app's
 * code; onPlayingChanged is this bridge's.)
 */
class JavascriptBridge(private val activity: WebVideoActivity) {
    @JavascriptInterface
    fun onPlayingChanged(playing: Boolean) {
        activity.runOnUiThread { WebVideoActivity.updatePlayingState(activity, playing) }
    }
}
