/*
 * Binds MyIssuesFragment's refresh container, recycler list and no-content layout from the
 * inflated source view. The base class constructor runs first, and each c.d call names the id, the
 * field and its expected class.
 */
package at.apa.pdfwlclient.ui.main.personal.myissues;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.ui.BaseFragment_ViewBinding;
import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.krone.epaper.R;

import butterknife.b.c;

public class MyIssuesFragment_ViewBinding extends BaseFragment_ViewBinding {
  @UiThread
  public MyIssuesFragment_ViewBinding(MyIssuesFragment target, View source) {
    // Must come first so the inherited bindings are in place before the three fields below.
    super(target, source);

    target.mSwipeToRefresh = c.d(source, R.id.swipetorefresh, "field 'mSwipeToRefresh'", ApaSwipeToRefresh.class);
    target.mRecyclerView = c.d(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutNoContent = c.d(source, R.id.nocontent, "field 'mLayoutNoContent'", ConstraintLayout.class);
  }
}
