/*
 * Full-screen, title-less activity that shows a page popover in an EPaperPopoverWebView. onCreate
 * reads the URL, page, issue and page-directory extras. It then restores the web view's saved
 * state, loads the URL directly when it starts with http, or resolves it as a file under the
 * issue's download directory and loads that file only if it stays inside that directory and
 * exists. A page-open statistic is sent for fresh opens but not on restore. The web view's wrapper
 * layout becomes the content view, and back presses, state saving and stopping are passed on to
 * the web view.
 */
package at.apa.pdfwlclient.ui.popover;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import app.mvp.BaseActivity;
import app.stats.StatisticsManager;
import app.stats.StatsWrapperMpsAdPage;
import app.util.FileUtil;
import at.apa.external.statistic.shared.StatsEvent;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import timber.log.Timber;

public class EPaperPopoverActivity extends BaseActivity {

    @Inject public StatisticsManager analytics;
    @Inject public FileUtil fileStorage;

    private EPaperPopoverWebView webView;
    private String popoverUrl;
    private String pageId;
    private String issueId;

    public void closePopover() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because analytics and fileStorage are used later in this
        // method.
        getActivityComponent().inject(this);

        // Window features must be requested before setContentView, which is why the content is set
        // only at the end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Timber.d("PDF -> openPagePopover createActivity");

        // popover URL
        Bundle extras = getIntent().getExtras();
        popoverUrl = extras.getString("POPOVERADURL");
        pageId = extras.getString("BUNDLE_PAGE_ID");
        issueId = extras.getString("BUNDLE_ISSUE_ID");

        webView = new EPaperPopoverWebView(this);

        // On recreation the web view's saved page and history are restored, and neither a new load
        // nor a statistic is issued.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
        else if (popoverUrl != null && popoverUrl.startsWith("http")) {
            //* URL *//
            Timber.d("PDF -> openPagePopover: Show online popover with url: %s", popoverUrl);
            webView.loadUrl(popoverUrl);

            // String.valueOf turns a missing issue or page id into the text null rather than
            // throwing.
            analytics.sendStatistic(new StatsWrapperMpsAdPage(StatsEvent.PageOpenAd, String.valueOf(issueId), String.valueOf(pageId), null, null, null, null, null, popoverUrl));
        } else {
            //* ZIP LOCAL *//
            Timber.d("PDF -> openPagePopover: Open local page popover");
            String popoverPageDir = extras.getString("POPOVERADPAGEDIR");

            File issueDirectory = new File(String.valueOf(fileStorage.getIssuesDownloadDir(issueId)));
            // The local path is the issue download directory, then the page directory, then the
            // popover URL used as a relative file name.
            File popoverIndexHtmlFile = new File(fileStorage.getIssuesDownloadDir(issueId) + File.separator
                    + popoverPageDir + File.separator + popoverUrl);
            // The canonical check runs before the existence check, so a name whose .. segments
            // resolve outside the issue directory is never loaded, even if that file exists.
            if (!isInsideDirectory(popoverIndexHtmlFile, issueDirectory)) {
                Timber.w("PDF -> openPagePopover: popoverIndexHtmlFile outside issue directory: %s", popoverIndexHtmlFile);
            } else if (popoverIndexHtmlFile.exists()) {
                Timber.d("PDF -> openPagePopover: popoverIndexHtmlFile: %s", popoverIndexHtmlFile);
                webView.loadUrl("file:///" + popoverIndexHtmlFile.getAbsolutePath());
            } else {
                Timber.w("PDF -> openPagePopover: popoverIndexHtmlFile does not exist: %s", popoverIndexHtmlFile);
            }

            // Local opens are recorded with a null URL, unlike the online branch, and the
            // statistic is sent even when no file was loaded.
            analytics.sendStatistic(new StatsWrapperMpsAdPage(StatsEvent.PageOpenAd, String.valueOf(issueId), String.valueOf(pageId), null, null, null, null, null, null));
        }

        setContentView(webView.getLayout());
    }

    private static boolean isInsideDirectory(File file, File directory) {
        try {
            String basePath = directory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending a separator stops a match on a sibling directory. With base
            // /data/issues/12, the file /data/issues/123/x.html fails because it does not start
            // with /data/issues/12/. Canonical paths resolve .. segments and symlinks first; if
            // either path cannot be resolved, the file counts as outside.
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes a full-screen custom view such as a video; otherwise the web view's
        // own history handling and then the default handling apply.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&  webView.isCustomViewShowing()) {
            webView.hideCustomView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any load still in progress once the activity is no longer visible.
        webView.stopLoading();
    }
}
