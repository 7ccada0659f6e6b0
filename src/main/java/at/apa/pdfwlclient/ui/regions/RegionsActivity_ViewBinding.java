/*
 * Binds the toolbar in RegionsActivity's layout to its mToolbar field after the base activity
 * binding, and fails with an exception if no Toolbar with that id is present.
 */
package at.apa.pdfwlclient.ui.regions;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.krone.epaper.R;

import butterknife.internal.Utils;

public class RegionsActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public RegionsActivity_ViewBinding(RegionsActivity target, View source) {
    super(target, source);

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }
}
