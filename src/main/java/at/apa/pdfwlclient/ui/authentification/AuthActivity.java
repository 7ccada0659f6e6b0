/*
 * Hosts an authentication flow in a WebView and ends by handing a result code back to the activity
 * that started it. createIntent packs the page location and clicked issue id into extras, onCreate
 * reads them back, and the WebView helper loads the page with this activity as its listener. The
 * helper's callbacks drive the rest: login success, abort, voucher use and issue opening each set
 * a distinct result code and finish. Loaded HTML is processed and fed back into the helper, and
 * dialog requests go to the auth navigator.
 */
package at.apa.pdfwlclient.ui.authentification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import at.apa.pdfwlclient.analytics.AnalyticsEvent;
import at.apa.pdfwlclient.analytics.AnalyticsTracker;
import at.apa.pdfwlclient.auth.AuthNavigator;
import at.apa.pdfwlclient.auth.AuthView;
import at.apa.pdfwlclient.cookie.CookieStore;
import at.apa.pdfwlclient.data.local.AppPreferences;
import at.apa.pdfwlclient.data.local.SessionStore;
import at.apa.pdfwlclient.download.DownloadManager;
import at.apa.pdfwlclient.network.service.ApiService;
import at.apa.pdfwlclient.ui.BaseActivity;
import at.apa.pdfwlclient.util.AppUtils;
import at.apa.pdfwlclient.util.ConnectivityChecker;
import at.apa.pdfwlclient.util.HtmlProcessor;
import at.krone.epaper.R;

import butterknife.BindView;

/**
 * Shows authentication content in a WebView and reports the outcome to the caller
 * through the activity result.
 */
public class AuthActivity extends BaseActivity implements AuthListener, SessionStore.LoginListener, AuthView {

    AnalyticsTracker screenTracker;
    AppPreferences localStore;
    CookieStore cookieStore;
    ConnectivityChecker connectivityChecker;
    DownloadManager issueLoader;
    HtmlProcessor htmlProcessor;
    AuthNavigator authNavigator;

    @BindView WebView mWebView;
    @BindView Toolbar toolbar;

    AuthWebViewHelper webViewHelper;
    ApiService pdfDownloader;

    /**
     * Issue id from the launching intent; onLoginSuccess returns it to the caller, and every load
     * call receives it.
     */
    String issueId;

    /**
     * Starts as the intent's htmlFile extra and is overwritten with processed HTML in
     * onHtmlLoaded, so later loads use the processed value.
     */
    String htmlFile;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection and setContentView come before the setup calls, which use the toolbar,
        // mWebView and webViewHelper.
        activityComponent().inject(this);
        setContentView(R.layout.activity_auth);

        // Keys must match those written in createIntent; an absent extra yields null.
        htmlFile = getIntent().getStringExtra("htmlFile");
        issueId = getIntent().getStringExtra("clickedIssueId");

        setupToolbar();
        setupWebView();

        k.a.a.a("open AuthActivity with issueId %s and url: %s", issueId, htmlFile);
        webViewHelper.load(mWebView, htmlFile, this, issueId);
    }

    public static Intent createIntent(Context host, String htmlFile, String clickedIssueId) {
        final Intent intent = new Intent(host, AuthActivity.class);

        Bundle extras = new Bundle();
        extras.putString("htmlFile", htmlFile);
        extras.putString("clickedIssueId", clickedIssueId);
        intent.putExtras(extras);

        // With REORDER_TO_FRONT a running instance is brought forward instead of a new one being
        // created; onNewIntent then only logs, so the fields keep the values read in onCreate.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        return intent;
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        k.a.a.f("## onNewIntent %s", getClass().getSimpleName());
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable closeIcon = AppCompatResources.getDrawable(this, R.drawable.ic_close_24dp);
        // The tinted close icon replaces the default up arrow, so the home button reads as close.
        closeIcon.setColorFilter(ContextCompat.getColor(this, R.color.toolbar_icon_tint), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(closeIcon);
    }

    @SuppressLint("SetJavaScriptEnabled") private void setupWebView() {
        mWebView.setWebViewClient(webViewHelper);
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        AppUtils.applyWebSettings(webSettings);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Home shares the back path, so both leave with the same animation.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // No enter animation for the screen revealed underneath; this activity leaves with
        // slide_out.
        overridePendingTransition(0, R.anim.slide_out);
    }

    @Override public void openAuthDialog(String title, String message, boolean isCancelable) {
        Context context = AuthActivity.this;
        authNavigator.showAuthDialog(context, isCancelable, message, title);
    }

    @Override public void onLoginSuccess() {
        k.a.a.a("onLoginSucess");
        Intent data = new Intent();
        data.putExtra("BUNDLE_ISSUE_ID", issueId);
        // Result codes tell outcomes apart for the caller: 3081 login success, 3085 voucher
        // consumed and 3080 issue opened each carry BUNDLE_ISSUE_ID, while 3086 aborted returns an
        // empty intent.
        setResult(3081, data);
        finish();
    }

    @Override public void onLoginAborted() {
        Intent data = new Intent();
        setResult(3086, data);
        finish();
    }

    @Override public void onVoucherConsumed(String issueId, String voucher) {
        k.a.a.a("AuthDialog.onVoucherConsumed(%s, %s)", issueId, voucher);

        // The prefix and voucher are joined with '#', so voucher V123 gives COOKIE_PREFIX#V123.
        // The issueId sent back is the callback's argument, which shadows the field.
        String token = CookieStore.COOKIE_PREFIX + "#" + voucher;
        cookieStore.addCookie(token);

        Intent data = new Intent();
        data.putExtra("BUNDLE_ISSUE_ID", issueId);
        setResult(3085, data);
        finish();
    }

    @Override public void onIssueOpened(String issueId) {
        k.a.a.a("Opening issue with id %s", issueId);

        Intent data = new Intent();
        data.putExtra("BUNDLE_ISSUE_ID", issueId);
        setResult(3080, data);
        finish();
    }

    @Override public void onHtmlLoaded(String html) {
        // Any later onHtmlLoaded call processes this new value rather than the original location.
        htmlFile = htmlProcessor.process(htmlFile, html);
        webViewHelper.load(mWebView, htmlFile, this, issueId);
    }

    @Override public Context getHostContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another activity counts as a new view.
        screenTracker.trackView(AnalyticsEvent.OpenAuthenticationView, this);
    }
}
