/*
 * Runs the base activity binding and then sets the GridShelfActivity's mToolbar from the root view
 * by the toolbar id; no other view of this activity is bound here.
 */
package at.apa.pdfwlclient.ui.gridshelf;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

public class GridShelfActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public GridShelfActivity_ViewBinding(GridShelfActivity target, View source) {
    super(target, source);

    target.mToolbar = c.d(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }
}
