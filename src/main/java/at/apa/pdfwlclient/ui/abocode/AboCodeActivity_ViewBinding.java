/*
 * Binds the abo code activity's toolbar on top of the views shared by all activities.
 */
package at.apa.pdfwlclient.ui.abocode;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

public class AboCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public AboCodeActivity_ViewBinding(AboCodeActivity target, View source) {
    // Super runs first so the shared base views are set before the toolbar.
    super(target, source);
    target.mToolbar = c.d(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

}
