/*
 * Binds the in-app web view screen's views: after the base binding runs, it assigns the web view,
 * toolbar and no-connection layout to the activity's fields by id. Each lookup fails, naming the
 * quoted field, if the view is missing or has another type.
 */
package at.apa.pdfwlclient.ui.inappwebview;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.krone.epaper.R;

import butterknife.internal.Utils;

public class InAppWebViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public InAppWebViewActivity_ViewBinding(InAppWebViewActivity target, View source) {
    super(target, source);

    target.webview = Utils.findRequiredViewAsType(source, R.id.htmlreader_inapp_webView, "field 'webview'", WebView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.mNoConnectionLayout = Utils.findRequiredViewAsType(source, R.id.noconnection, "field 'mNoConnectionLayout'", ConstraintLayout.class);
  }
}
