/*
 * Copies views from an inflated layout into the target activity's fields and is the base that
 * activity bindings extend by calling super first. The snack and progress views come from plain
 * findViewById, so each stays null when the layout lacks it.
 */
package at.apa.pdfwlclient.ui;

import android.view.View;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.views.searchview.MaterialSearchView;
import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.b.c;

public class BaseActivity_ViewBinding implements Unbinder {
  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    target.noInternetSnack = source.findViewById(R.id.no_internet_snack);
    target.maintenanceSnack = source.findViewById(R.id.maintenance_snack);
    target.mProgressBar = source.findViewById(R.id.progress_loading);

    target.mSearchView = c.b(source, R.id.search_view, "field 'mSearchView'", MaterialSearchView.class);
  }

  @Override
  public void unbind() {
  }
}
