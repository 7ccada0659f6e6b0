/*
 * Looks up the four views of one reader page item by id and assigns them to the holder's fields.
 * Each lookup fails, naming the quoted field, if the view is missing or has another type.
 */
package at.apa.pdfwlclient.ui.htmlreader;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WebViewPageAdapter$ViewHolder_ViewBinding implements Unbinder {
  @UiThread
  public WebViewPageAdapter$ViewHolder_ViewBinding(WebViewPageAdapter.ViewHolder target, View source) {
    target.mNonVideoLayout = Utils.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'mNonVideoLayout'", RelativeLayout.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'mVideoLayout'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", VideoEnabledWebView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", LinearLayout.class);
  }

  /**
   * Nothing is released, since the constructor keeps no reference to the target or the source
   * view.
   */
  @Override
  public void unbind() {
  }
}
