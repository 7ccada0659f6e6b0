/*
 * Binds an ImprintDialog's web view and toolbar from a root view by layout id, writing them into
 * the dialog's fields; there is no base binding, and unbind does nothing.
 */
package at.apa.pdfwlclient.ui.dialog.imprint;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.b.c;

public class ImprintDialog_ViewBinding implements Unbinder {
  @UiThread
  public ImprintDialog_ViewBinding(ImprintDialog target, View source) {
    target.mWebView = c.d(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.toolbar = c.d(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
  }
}
