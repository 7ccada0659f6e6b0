/*
 * Feeds a RecyclerView of HTML reader sections, with one WebView per item loading a local HTML
 * file that has client parameters appended. updateItems must run before the adapter is used,
 * because it sets the sections, the activity and the webViews map that getItemCount, bind and the
 * holder constructor read. bind registers each WebView under its position in webViews, and
 * onViewRecycled removes it. Font size, page change, video and download notifications reach only
 * pages registered in that map. A font change runs a script in the current page, stores the
 * returned size in preferences and pushes it to pages up to two positions away.
 */
package at.apa.pdfwlclient.ui.htmlreader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.analytics.AnalyticsTracker;
import at.apa.pdfwlclient.data.local.LocalDataSource;
import at.apa.pdfwlclient.data.local.AppPreferences;
import at.apa.pdfwlclient.data.model.issue.NewsItem;
import at.apa.pdfwlclient.ui.htmlreader.HtmlReaderSections.SectionItem;
import at.apa.pdfwlclient.util.htmlreader.SynchronousJavascriptInterface;
import at.apa.pdfwlclient.util.DeviceIdStore;
import at.apa.pdfwlclient.util.IssueStorage;
import at.krone.epaper.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import k.a.a;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewPageAdapter extends RecyclerView.Adapter<WebViewPageAdapter.ViewHolder> {
    /**
     * Maps an adapter position to the WebView currently bound there. It is created once in
     * updateItems and kept across later calls.
     */
    private HashMap<Integer, WebView> webViews;
    private LocalDataSource localDataSource;
    private PageWebViewClient pageWebViewClient;
    private SynchronousJavascriptInterface jsInterface;
    private List<SectionItem> sections;
    private DeviceIdStore deviceIdStore;
    private IssueStorage issueStorage;
    /**
     * Taken by casting the context given to updateItems, so that context must be an
     * HtmlReaderActivity.
     */
    private HtmlReaderActivity activity;
    private AppPreferences preferences;

    public WebViewPageAdapter(LocalDataSource localDataSource, AppPreferences preferences, AnalyticsTracker analyticsTracker,
                              PageWebViewClient pageWebViewClient, SynchronousJavascriptInterface jsInterface, DeviceIdStore deviceIdStore, IssueStorage issueStorage) {
        this.localDataSource = localDataSource;
        this.preferences = preferences;
        this.pageWebViewClient = pageWebViewClient;
        this.jsInterface = jsInterface;
        this.deviceIdStore = deviceIdStore;
        this.issueStorage = issueStorage;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Runs the page script synchronously through the JS interface and acts only on a real result;
     * null, empty or "undefined" leaves everything unchanged. Example: a result of "18" stores 18
     * and sends setFontSize(18) to positions pos-2 through pos+2.
     */
    void changeFontSize(int pos) {
        String fontSizeResult = jsInterface.getJSValue(webViews.get(pos), "changeFontSize()");
        if (fontSizeResult != null && !fontSizeResult.equals("") && !fontSizeResult.equals("undefined")) {
            a.a("HtmlReader -> FontSize Result: %s", fontSizeResult);
            int fontSize = Integer.parseInt(fontSizeResult);
            preferences.setFontSize(fontSize);
            updateFontSizeAround(pos, fontSize);
        }
    }

    /**
     * Same flow as changeFontSize, but calls the page's decreaseFontSize script.
     */
    void decreaseFontSize(int pos) {
        String fontSizeResult = jsInterface.getJSValue(webViews.get(pos), "decreaseFontSize()");
        if (fontSizeResult != null && !fontSizeResult.equals("") && !fontSizeResult.equals("undefined")) {
            a.a("HtmlReader -> FontSize Result: %s", fontSizeResult);
            int fontSize = Integer.parseInt(fontSizeResult);
            preferences.setFontSize(fontSize);
            updateFontSizeAround(pos, fontSize);
        }
    }

    /**
     * Returns null before updateItems has run, or when no view is bound at pos.
     */
    public WebView getWebView(int pos) {
        if (webViews != null && webViews.containsKey(pos)) {
            return webViews.get(pos);
        } else {
            return null;
        }
    }

    /**
     * Same flow as changeFontSize, but calls the page's increaseFontSize script.
     */
    void increaseFontSize(int pos) {
        String fontSizeResult = jsInterface.getJSValue(webViews.get(pos), "increaseFontSize()");
        if (fontSizeResult != null && !fontSizeResult.equals("") && !fontSizeResult.equals("undefined")) {
            a.a("HtmlReader -> FontSize Result: %s", fontSizeResult);
            int fontSize = Integer.parseInt(fontSizeResult);
            preferences.setFontSize(fontSize);
            updateFontSizeAround(pos, fontSize);
        }
    }

    /**
     * Appends the client parameters as a query string starting with "?", so the url must not
     * already carry one; values are not encoded. Example: ".../a.html" becomes
     * ".../a.html?clientVersion=…&deviceType=…&deviceLocale=…&currentFontSize=…".
     */
    private void loadPage(WebView webView, String url) {
        // The font size is read at load time, so a page bound later starts at the latest stored
        // size.
        String imageUrl = "?clientVersion=" + localDataSource.getClientVersion() + "&deviceType=" + deviceIdStore.getDeviceType() + "&deviceLocale=" + deviceIdStore.getDeviceLocale()
                + "&currentFontSize=" + preferences.getFontSize();
        url += imageUrl;
        a.a("HtmlReader -> loadUrl: %s", url);
        webView.loadUrl(url);
    }

    /**
     * Only swaps the list and context; no notify call is made here, so refreshing the list is left
     * to the caller.
     */
    public void updateItems(Context context, List<SectionItem> newItems, boolean isColoredLayout) {
        this.sections = newItems;
        activity = (HtmlReaderActivity) context;

        // Kept across calls so that pages already bound stay reachable for notifications.
        if (webViews == null) {
            webViews = new HashMap<>();
        }

        pageWebViewClient.setActivity((HtmlReaderActivity) context);
    }

    /**
     * The bounds checks keep each index within 0..size-1. Example: pos 0 with 5 sections updates
     * 0, 1 and 2. Pages further away get the size from the query string in loadPage when they are
     * bound again.
     */
    private void updateFontSizeAround(int pos, int fontSize) {
        if (webViews.get(pos) != null && webViews.get(pos) != null)
            webViews.get(pos).loadUrl("javascript:setFontSize(" + fontSize + ")");
        if (pos + 1 < sections.size() && webViews.get(pos + 1) != null && webViews.get(pos + 1) != null)
            webViews.get(pos + 1).loadUrl("javascript:setFontSize(" + fontSize + ")");
        if (pos + 2 < sections.size() && webViews.get(pos + 2) != null && webViews.get(pos + 2) != null)
            webViews.get(pos + 2).loadUrl("javascript:setFontSize(" + fontSize + ")");
        if (pos - 1 >= 0 && webViews.get(pos - 1) != null && webViews.get(pos - 1) != null)
            webViews.get(pos - 1).loadUrl("javascript:setFontSize(" + fontSize + ")");
        if (pos - 2 >= 0 && webViews.get(pos - 2) != null && webViews.get(pos - 2) != null)
            webViews.get(pos - 2).loadUrl("javascript:setFontSize(" + fontSize + ")");
    }

    /**
     * Reloads each section whose news item's owner id equals issueDirectory, but only if its view
     * is currently bound and its HTML file now exists. Sections that are not bound pick up the
     * file later through bind.
     */
    public void notifySectionDownload(String issueDirectory) {
        a.a("HtmlReader -> notifySectionDownload: %s", issueDirectory);
        for (int i = 0; i < sections.size(); i++) {
            SectionItem item = sections.get(i);
            if (item.getNewsItem().getOwnerId().equals(issueDirectory)) {
                if (webViews.containsKey(i)) {
                    // Same path layout as in bind: issue path, then item directory, then HTML file
                    // name.
                    final File file = new File(issueStorage.getIssuePath(item.getNewsItem().getOwningIssueId()) + File.separator + item.getNewsItem().getDirectory() + File.separator + item.getNewsItem().getHtml());
                    if (file.exists()) {
                        a.a("HtmlReader -> notifySectionDownload reload url: %s", file.getAbsolutePath());
                        // The loop index is copied to a final local so the anonymous Runnable can
                        // capture it.
                        final int pos = i;
                        // WebView calls must run on the UI thread, so the load is posted through
                        // the activity.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The map is read when the Runnable runs, so it yields whatever
                                // view is bound at that position at that moment.
                                WebView webView = webViews.get(pos);
                                String url = "file:///" + file.getAbsolutePath();
                                loadPage(webView, url);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Tells the page script that its page became current. It does nothing when no view is bound at
     * pos.
     */
    public void notifyPageChange(int pos) {
        if (webViews != null) {
            if (webViews.containsKey(pos)) {
                webViews.get(pos).loadUrl("javascript:onPageChange()");
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder childholder, int i) {
        // bind records the position on the holder and registers its WebView in webViews.
        childholder.bind(i);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.htmlreader_pageadapter, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            WebView webView = holder.mWebView;
            if (webView != null) {
                // position is still -1 if the holder was never bound, in which case no entry
                // matches.
                if (webViews.containsKey(holder.position)) {
                    webViews.remove(holder.position);
                }
                webView.clearCache(false);
                webView.destroyDrawingCache();
            }
        } catch (Exception e) {
            a.j(e, "HtmlReader -> Error while releasing webview:");
        }
    }

    /**
     * The casts hold because bind registers only the holder's VideoEnabledWebView. The fullscreen
     * exit and reload run only while a video is fullscreen, but the video state is reset for every
     * bound page.
     */
    public void resetVideo(int pos) {
        if (webViews != null) {
            if (webViews.containsKey(pos)) {
                if (((VideoEnabledWebView) webViews.get(pos)).isVideoFullscreen()) {
                    ((VideoEnabledWebView) webViews.get(pos)).exitVideoFullscreen();
                    webViews.get(pos).reload();
                }
                ((VideoEnabledWebView) webViews.get(pos)).resetVideoState();
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Stays -1 until the first bind; onViewRecycled uses it as the key to unregister the view.
         */
        public int position = -1;
        @BindView
        RelativeLayout mNonVideoLayout;
        @BindView
        RelativeLayout mVideoLayout;
        @BindView
        VideoEnabledWebView mWebView;
        @BindView
        LinearLayout mLoadingView;

        /**
         * Wires the clients once per holder. All holders share the adapter's pageWebViewClient and
         * jsInterface, which is registered under the name it reports.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // Reads the adapter's activity field, so holders must be created after updateItems has
            // set it.
            final FullscreenChromeClient fullscreenChromeClient = new FullscreenChromeClient(mNonVideoLayout, mVideoLayout, mLoadingView, mWebView, activity);
            fullscreenChromeClient.setFullscreenListener(new FullscreenChromeClient.FullscreenListener() {
                @Override
                public void onToggleFullscreen(boolean fullscreen) {
                    a.a("HtmlReader -> webChromeClient toggleFullscreen");
                    // The page script is told about the fullscreen change before the activity
                    // reacts to it.
                    if (fullscreen) {
                        mWebView.loadUrl("javascript:startVideoFullscreen()");
                        activity.onVideoFullscreenStarted();
                    } else {
                        mWebView.loadUrl("javascript:endVideoFullscreen()");
                        activity.onVideoFullscreenEnded();
                    }
                }
            });

            mWebView.setWebChromeClient(fullscreenChromeClient);
            mWebView.setWebViewClient(pageWebViewClient);
            mWebView.addJavascriptInterface(jsInterface, jsInterface.getInterfaceName());
        }

        public void bind(int i) {
            a.a("HtmlReader ->  onBindViewHolder pos=%s", i);

            final NewsItem mNewsItem = sections.get(i).getNewsItem();
            position = i;
            // A later bind at the same position replaces the earlier entry.
            webViews.put(i, mWebView);
            final File file = new File(issueStorage.getIssuePath(mNewsItem.getOwningIssueId()) + File.separator + mNewsItem.getDirectory() + File.separator + mNewsItem.getHtml());
            a.a("HtmlReader -> Directory of Newsitem: %s", file.getAbsolutePath());
            // If the section's HTML is not yet on disk, nothing loads here; notifySectionDownload
            // loads it once its issue's download is reported.
            if (file.exists()) {
                WebView webView = mWebView;
                String url = "file:///" + file.getAbsolutePath();
                loadPage(webView, url);
            }
            a.a("HtmlReader -> PRELOAD - position: %s, newsItem=%s, %s", i, sections.get(i).getNewsItem().getId(), sections.get(i).getNewsItem().getTitle());
        }
    }
}
