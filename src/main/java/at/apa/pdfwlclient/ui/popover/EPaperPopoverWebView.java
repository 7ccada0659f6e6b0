/*
 * WebView subclass that builds its own host layout. Every constructor calls init, which inflates
 * the popover layout, puts this web view into its main content area, wires a close button that
 * ends the hosting activity, and installs a chrome client and a web view client. The hosting
 * activity shows getLayout() as its content. The chrome client swaps the web view for a
 * full-screen custom view, such as HTML5 video, and back, sharing the customView and
 * customViewCallback fields; isCustomViewShowing and hideCustomView let the activity react to the
 * back key. Link navigation is handed to UrlHelper.
 */
package at.apa.pdfwlclient.ui.popover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.util.AppUtilsKt;
import app.util.UrlHelper;
import at.apa.pdfwlclient.APAWlApp;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.ads.InterstitialPresenterWebViewActivity;

import javax.inject.Inject;

import timber.log.Timber;

public class EPaperPopoverWebView extends WebView {

    private Context context;
    private Activity activity;
    private FrameLayout layout;
    private FrameLayout fullscreenContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private PopoverChromeClient chromeClient;
    /**
     * Shared by all instances; used when adding the inflated popover view to the outer layout.
     */
    private static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Filled manually in init from the application component, not by an injector.
     */
    @Inject UrlHelper linkHandler;

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void init(Context context) {
        this.context = context;
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException during construction.
        this.activity = (Activity) context;

        // DI
        linkHandler = APAWlApp.Companion.get(context).component().urlHelperProvider.get();

        // Inflate our UI from its XML layout description.
        layout = new FrameLayout(context);
        // Inflated without a parent, so its size comes from MATCH_PARENT_PARAMS when it is added
        // to layout below.
        FrameLayout popoverView = (FrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.ereader_popover_ad, null);

        FrameLayout mainContent = (FrameLayout) popoverView.findViewById(R.id.main_content);
        fullscreenContainer = (FrameLayout) popoverView.findViewById(R.id.fullscreen_custom_content);

        // close button
        ImageButton closeButton = (ImageButton) popoverView.findViewById(R.id.jpg_viewer_dialog_close_button);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two known host activities are closed; in any other activity the button
                // does nothing.
                if (activity instanceof EPaperPopoverActivity) {
                    ((EPaperPopoverActivity) activity).closePopover();
                }
                else if (activity instanceof InterstitialPresenterWebViewActivity) {
                    ((InterstitialPresenterWebViewActivity) v.getContext()).closeActivity();
                }
            }
        });
        layout.addView(popoverView, MATCH_PARENT_PARAMS);


        // Set the chrome handler that will do the work.
        chromeClient = new PopoverChromeClient();
        setWebChromeClient(chromeClient);
        setWebViewClient(new PopoverWebViewClient(linkHandler));
        // Shared settings are applied first, and file access is then enabled on top so popovers
        // stored locally can be loaded through file URLs.
        AppUtilsKt.configureWebSettings(getSettings());
        // WebView needs access to local files for the zip contents
        getSettings().setAllowFileAccess(true);

        // add our webview to the activity
        mainContent.addView(this);
    }

    public FrameLayout getLayout() {
        return layout;
    }

    public boolean isCustomViewShowing() {
        return (customView != null);
    }

    public void hideCustomView() {
        // Goes through the chrome client so the same teardown runs as when the page itself leaves
        // full screen.
        chromeClient.onHideCustomView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history only while no custom view is shown; once history is
        // empty, the key falls through to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (customView == null) && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Simple implementation of WebChromeClient for the popover
     */
    private class PopoverChromeClient extends WebChromeClient {

        private Bitmap defaultVideoPoster;
        private View loadingProgressView;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Decoded once on first request and cached for the life of this client.
            if (defaultVideoPoster == null) {
                defaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.ic_play_circle_outline_24dp);
            }
            return defaultVideoPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {
            if (loadingProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                loadingProgressView = inflater.inflate(R.layout.view_video_loadingprogress, null);
            }
            return loadingProgressView;
        }

        @Override
        public void onHideCustomView() {
            // Returns early when no custom view is shown, so repeated calls do nothing.
            if (customView == null)
                return;

            customView.setVisibility(View.GONE);
            fullscreenContainer.removeView(customView);
            customView = null;
            fullscreenContainer.setVisibility(View.GONE);
            // Informing the callback tells the WebView the full-screen view is gone before this
            // web view is shown again.
            customViewCallback.onCustomViewHidden();

            setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ((Activity) context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) context).setTitle(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Timber.d("####HTML5: here in on ShowCustomView");

            // The web view is hidden before the duplicate check, so if a custom view is already
            // showing, the new one is declined through its callback while the first stays up.
            setVisibility(View.GONE);

            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The view and its callback are stored so onHideCustomView and isCustomViewShowing can
            // find them later.
            fullscreenContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            fullscreenContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so it holds no reference to the outer view; the UrlHelper is passed in instead.
     */
    private static class PopoverWebViewClient extends WebViewClient {

        private UrlHelper linkHandler;

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            Timber.d("####HTML5: shouldOverrideUrlLoading: %s", url);

            // Return whether this method handled the request.
            return linkHandler.handleInAppBrowserAction(webview.getContext(), null, url, false);
        }

        private PopoverWebViewClient(UrlHelper linkHandler) {
            this.linkHandler = linkHandler;
        }
    }

    public EPaperPopoverWebView(Context context) {
        super(context);
        init(context);
    }

    public EPaperPopoverWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EPaperPopoverWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
