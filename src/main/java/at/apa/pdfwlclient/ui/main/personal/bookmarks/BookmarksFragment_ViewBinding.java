/*
 * Binds the BookmarksFragment's refresh container, list and no-content layout from the source
 * view, after the base class has made its own bindings. Each c.d call gets the view id, a message
 * naming the field and the class the field expects.
 */
package at.apa.pdfwlclient.ui.main.personal.bookmarks;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.ui.BaseFragment_ViewBinding;
import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.krone.epaper.R;

import butterknife.b.c;

public class BookmarksFragment_ViewBinding extends BaseFragment_ViewBinding {
  @UiThread
  public BookmarksFragment_ViewBinding(BookmarksFragment target, View source) {
    // The base constructor runs first, so the inherited fields are set before these three.
    super(target, source);

    target.mSwipeToRefresh = c.d(source, R.id.swipetorefresh, "field 'mSwipeToRefresh'", ApaSwipeToRefresh.class);
    target.mRecyclerView = c.d(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutNoContent = c.d(source, R.id.nocontent, "field 'mLayoutNoContent'", ConstraintLayout.class);
  }
}
