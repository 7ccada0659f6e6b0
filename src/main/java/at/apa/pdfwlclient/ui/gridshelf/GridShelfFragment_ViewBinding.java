/*
 * Binds a GridShelfFragment to its layout. The base fragment binding runs first. Then three fields
 * are set from the root view by layout id: a swipe-to-refresh container, a recycler view, and a
 * constraint layout found under the noconnection id, each with the class its field is declared as.
 */
package at.apa.pdfwlclient.ui.gridshelf;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.apa.pdfwlclient.ui.BaseFragment_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

public class GridShelfFragment_ViewBinding extends BaseFragment_ViewBinding {
  @UiThread
  public GridShelfFragment_ViewBinding(GridShelfFragment target, View source) {
    super(target, source);

    target.mSwipeToRefresh = c.d(source, R.id.swiperefresh, "field 'mSwipeToRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = c.d(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutNoConnection = c.d(source, R.id.noconnection, "field 'mLayoutNoConnection'", ConstraintLayout.class);
  }
}
