/*
 * Shows a full-screen, title-less activity whose whole content is one popover web view. On a fresh
 * start the view loads a fixed address; when the activity is recreated, the view gets back the
 * state saved earlier. The back key first closes a custom view shown by the web view before normal
 * back handling. Saving state and stopping loading are passed on to the web view.
 */
package at.apa.pdfwlclient.ads;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import app.mvp.BaseActivity;
import at.apa.pdfwlclient.ui.popover.EPaperPopoverWebView;

import timber.log.Timber;

public class InterstitialPresenterWebViewActivity extends BaseActivity {

    private EPaperPopoverWebView webView;

    public void closeActivity() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("# onCreate InterstitialPresenterWebViewActivity");
        getActivityComponent().inject(this);

        // Window features must be requested before any content is set, so this runs before
        // setContentView at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        webView = new EPaperPopoverWebView(this);
        // A non-null bundle means the activity is being recreated, so the page state is restored
        // instead of loading the address again.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl("http://theoldreader.com/kittens/");
        }
        setContentView(webView.getLayout());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true uses up the back press, so a shown custom view closes without the
        // activity itself finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.isCustomViewShowing()) {
            webView.hideCustomView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The web view's state goes into the same bundle that onCreate later passes to
        // restoreState.
        webView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        webView.stopLoading();
    }
}
