/*
 * Finds the fragment's three required views in the inflated layout and assigns them to its fields,
 * after the base binding has handled the base class's views.
 */
package at.apa.pdfwlclient.ui.main.calvitra;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.ui.BaseFragment_ViewBinding;
import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.krone.epaper.R;

import butterknife.internal.Utils;

public class CalvitraFragment_ViewBinding extends BaseFragment_ViewBinding {
    @UiThread
    public CalvitraFragment_ViewBinding(CalvitraFragment target, View source) {
        // The base binding runs first; each findRequiredViewAsType fails if its id is missing or
        // the view is of another type.
        super(target, source);

        target.mSwipeToRefresh = Utils.findRequiredViewAsType(source, R.id.swipetorefresh, "field 'mSwipeToRefresh'", ApaSwipeToRefresh.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mLayoutNoConnection = Utils.findRequiredViewAsType(source, R.id.noconnection, "field 'mLayoutNoConnection'", ConstraintLayout.class);
    }
}
