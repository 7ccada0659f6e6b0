/*
 * Binds and releases the views of the latest-issues widget in its list form, which shows issues in
 * a RecyclerView instead of a pager. The constructor stores the widget and assigns five fields,
 * and unbind sets each of them back to null. A second unbind throws IllegalStateException, because
 * the first call cleared the stored reference.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.b.c;

public class WidgetViewLatestIssues_ViewBinding implements Unbinder
{
	private WidgetViewLatestIssues target;

	@UiThread
	public WidgetViewLatestIssues_ViewBinding(WidgetViewLatestIssues widgetViewLatestIssues, View view)
	{
		this.target = widgetViewLatestIssues;
		// Only this container's id and type differ from the pager form; the other four ids match
		// it.
		widgetViewLatestIssues.mRecyclerviewLatestIssues = c.d(view, R.id.latestissues_recyclerview, "field 'mRecyclerviewLatestIssues'", RecyclerView.class);
		widgetViewLatestIssues.mTvTitle = c.d(view, R.id.widget_latestissues_tv_title, "field 'mTvTitle'", TextView.class);
		widgetViewLatestIssues.mTvSeeAll = c.d(view, R.id.widget_latestissues_tv_seeall, "field 'mTvSeeAll'", TextView.class);
		widgetViewLatestIssues.mNoConnectionLayout = c.d(view, R.id.noconnection, "field 'mNoConnectionLayout'", ConstraintLayout.class);
		widgetViewLatestIssues.widgetLoading = c.d(view, R.id.progress_widgetloading, "field 'widgetLoading'", TintedProgressBar.class);
	}

	@Override
	public void unbind()
	{
		WidgetViewLatestIssues widgetViewLatestIssues = this.target;
		// The exception names a double unbind directly, instead of letting a later use fail on a
		// null target.
		if (widgetViewLatestIssues == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		widgetViewLatestIssues.mRecyclerviewLatestIssues = null;
		widgetViewLatestIssues.mTvTitle = null;
		widgetViewLatestIssues.mTvSeeAll = null;
		widgetViewLatestIssues.mNoConnectionLayout = null;
		widgetViewLatestIssues.widgetLoading = null;
	}
}
