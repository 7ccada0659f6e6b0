/*
 * Sets an InfoDialog's mWebView and toolbar from the given root view by their layout ids; unbind
 * has an empty body, so both fields keep their views after it runs.
 */
package at.apa.pdfwlclient.ui.dialog.infodialog;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.b.c;

public class InfoDialog_ViewBinding implements Unbinder {
  @UiThread
  public InfoDialog_ViewBinding(InfoDialog target, View source) {
    target.mWebView = c.d(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.toolbar = c.d(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
  }
}
