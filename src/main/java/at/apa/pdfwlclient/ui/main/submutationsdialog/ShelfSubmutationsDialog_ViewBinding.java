/*
 * Binds ShelfSubmutationsDialog's root, title, list, close button and download-all button from the
 * source view. It also wires the download-all button to the dialog's onButtonAllClick.
 */
package at.apa.pdfwlclient.ui.main.submutationsdialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

public class ShelfSubmutationsDialog_ViewBinding implements Unbinder {
  private View layoutLoadAllView;

  @UiThread
  public ShelfSubmutationsDialog_ViewBinding(ShelfSubmutationsDialog target, View source) {
    target.root = c.d(source, R.id.submutations_root, "field 'root'", ConstraintLayout.class);
    target.tvTitle = c.d(source, R.id.submutations_title, "field 'tvTitle'", TextView.class);

    View view;
    // The download-all view is fetched once and used twice: it is cast into the layoutLoadAll
    // field and kept in layoutLoadAllView so that a click listener can be set on it.
    view = c.c(source, R.id.submutations_downloadall, "field 'layoutLoadAll' and method 'onButtonAllClick'");
    target.layoutLoadAll = c.a(view, R.id.submutations_downloadall, "field 'layoutLoadAll'", Button.class);
    layoutLoadAllView = view;

    // Every click on that view calls target.onButtonAllClick(), the method the dialog marks with
    // @OnClick.
    layoutLoadAllView.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.onButtonAllClick();
      }
    });

    target.mRecyclerView = c.d(source, R.id.submutations_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mCloseButton = c.d(source, R.id.close_button, "field 'mCloseButton'", ImageButton.class);
  }

  /**
   * unbind is empty, so neither the fields nor the click listener are cleared.
   */
  @Override
  public void unbind() {
  }
}
