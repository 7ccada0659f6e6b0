/*
 * Serves a WebView's fullscreen video by attaching the page's custom view over the hosting
 * activity's decor view, hiding the system bars, letting content reach into short-edge cutouts and
 * forcing landscape, then reversing those steps on hide. The constructor's mode picks the host: 0
 * resolves a MainActivity through getMainActivity, while any other value requires the context
 * itself to be an ArticleReaderActivity and also toggles that activity's video-fullscreen flag.
 * customView, customViewCallback and orientation carry state from show to hide, so each hide
 * relies on an earlier show on the same instance.
 */
package app.fullscreen

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import timber.log.Timber

class VideoEnabledWebChromeClient(
    private val context: Context,
    private val mode: Int
) : WebChromeClient() {

    /**
     * The activity's requested orientation, captured when the video is shown and restored at hide
     * (a phone's screens other than the readers stay locked to portrait, the rest rotate freely).
     */
    private var orientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    /**
     * The attached fullscreen view; non-null marks that a show is active, which turns a repeated
     * show call into a hide.
     */
    private var customView: View? = null
    /**
     * Callback supplied by WebView with the view; it is invoked on hide and then cleared, so it is
     * called once per show.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    companion object {
        @JvmStatic
        fun getMainActivity(context: Context): MainActivity? {
            // Activity subclasses ContextThemeWrapper, so a MainActivity passes this cast; a
            // wrapper whose base context is the MainActivity resolves through baseContext, and a
            // context that is no ContextThemeWrapper throws here.
            val wrapper = context as ContextThemeWrapper
            return if (wrapper.baseContext is MainActivity) wrapper.baseContext as MainActivity
            else if (context is MainActivity) context
            else null
        }
    }

    override fun onShowCustomView(paramView: View, paramCustomViewCallback: CustomViewCallback) {
        when (mode) {
            0 -> {
                // Acts as a toggle: a show while a view is attached tears the current one down and
                // does not attach paramView.
                if (customView != null) {
                    onHideCustomView()
                } else {
                    Timber.d("FullScreenVideoWebView -> onShowCustomView")
                    val activity = getMainActivity(context)
                    // Without a MainActivity nothing is stored, so a later hide finds no view or
                    // callback to release.
                    if (activity != null) {
                        customView = paramView
                        paramView.tag = "FullScreenVideoWebView_CustomView"
                        with(activity) {
                            // Short-edges mode lets the landscape video draw into the cutout area
                            // instead of leaving a bar beside it.
                            window.attributes.layoutInDisplayCutoutMode =
                                WindowManager.LayoutParams
                                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                            // The safe call skips hiding the bars when the window has no insets
                            // controller; the view is still added and orientation still forced.
                            window.insetsController?.apply {
                                hide(WindowInsets.Type.systemBars())
                                // A swipe brings the bars back only temporarily, keeping the video
                                // immersive.
                                systemBarsBehavior =
                                    WindowInsetsController
                                        .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                            }
                            // Captured before overriding so hide can restore it, e.g. a portrait
                            // lock becomes landscape here and returns to portrait on hide.
                            orientation = requestedOrientation
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            customViewCallback = paramCustomViewCallback
                            (window.decorView as FrameLayout).addView(
                                customView, FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                            )
                        }
                    }
                }
            }
            else -> {
                Timber.d("ArticleReader -> onShowCustomView")
                if (customView != null) {
                    onHideCustomView()
                } else {
                    // When the context is not an ArticleReaderActivity the request is dropped and
                    // no state is kept.
                    val activity = context as? ArticleReaderActivity
                    if (activity != null) {
                        customView = paramView
                        paramView.tag = "FullScreenVideoWebView_CustomView"
                        with(activity) {
                            window.attributes.layoutInDisplayCutoutMode =
                                WindowManager.LayoutParams
                                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                            window.insetsController?.apply {
                                hide(WindowInsets.Type.systemBars())
                                systemBarsBehavior =
                                    WindowInsetsController
                                        .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                            }
                            customViewCallback = paramCustomViewCallback
                            (window.decorView as FrameLayout).addView(
                                customView, FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                            )
                            // Marks the reader as showing fullscreen video; hide clears it with
                            // setVideoFullscreen(false).
                            setVideoFullscreen(true)
                            // Same capture as in mode 0, done after the view is attached rather
                            // than before.
                            orientation = requestedOrientation
                            requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                    }
                }
            }
        }
    }

    override fun onHideCustomView() {
        when (mode) {
            0 -> {
                Timber.d("FullScreenVideoWebView -> onHideCustomView")
                val activity = getMainActivity(context)
                if (activity != null) {
                    with(activity) {
                        (window.decorView as FrameLayout).removeView(customView)
                        customView = null
                        window.insetsController?.apply {
                            show(WindowInsets.Type.systemBars())
                            systemBarsBehavior =
                                WindowInsetsController
                                    .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                        }
                        // Restores the captured orientation; a hide with no prior show falls back
                        // to the initial SCREEN_ORIENTATION_UNSPECIFIED.
                        requestedOrientation = orientation
                        // Tells WebView the custom view is gone so the page can leave fullscreen;
                        // nulling afterwards prevents a second notification.
                        customViewCallback?.onCustomViewHidden()
                        customViewCallback = null
                    }
                }
            }
            else -> {
                Timber.d("ArticleReader -> onHideCustomView")
                val activity = context as? ArticleReaderActivity
                if (activity != null) {
                    with(activity) {
                        (window.decorView as FrameLayout).removeView(customView)
                        customView = null
                        window.insetsController?.apply {
                            show(WindowInsets.Type.systemBars())
                            systemBarsBehavior =
                                WindowInsetsController
                                    .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                        }
                        // Restores the orientation captured at show, the same rule as mode 0.
                        requestedOrientation = orientation
                        customViewCallback?.onCustomViewHidden()
                        customViewCallback = null
                        // Runs last, after the window state is restored, undoing the flag set at
                        // show.
                        setVideoFullscreen(false)
                    }
                }
            }
        }
    }
}
