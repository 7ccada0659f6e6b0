/*
 * Assigns the dashboard fragment's swipe-to-refresh layout to its field, after the base fragment
 * binding has run in the super call.
 */
package at.apa.pdfwlclient.ui.main.dashboard;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.apa.pdfwlclient.ui.BaseFragment_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

public class DashboardFragment_ViewBinding extends BaseFragment_ViewBinding
{
	@UiThread
	public DashboardFragment_ViewBinding(DashboardFragment dashboardFragment, View view)
	{
		super(dashboardFragment, view);
		dashboardFragment.mSwipeToRefresh = c.d(view, R.id.swipetorefresh, "field 'mSwipeToRefresh'", SwipeRefreshLayout.class);
	}
}
