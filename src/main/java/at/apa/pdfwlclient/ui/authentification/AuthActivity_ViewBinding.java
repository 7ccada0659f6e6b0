/*
 * Binds the auth activity's WebView and toolbar after the base activity views; AuthActivity's
 * setup steps read both fields.
 */
package at.apa.pdfwlclient.ui.authentification;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

public class AuthActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public AuthActivity_ViewBinding(AuthActivity target, View source) {
    super(target, source);

    target.mWebView = c.d(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.toolbar = c.d(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

}
