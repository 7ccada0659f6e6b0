/*
 * Binds and releases the views of the latest-issues widget in its pager form. Its six fields are
 * the ViewPager2 of issues, the title and see-all labels, the no-connection layout, the dot
 * indicator and the loading bar. The constructor stores the widget and sets all six fields from
 * the inflated view. unbind nulls them so the widget holds no views after teardown, and a repeat
 * call throws.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.b.c;

import com.hrskrs.instadotlib.InstaDotView;

public class WidgetViewLatestIssuesPager_ViewBinding implements Unbinder
{
	/**
	 * Set in the constructor and cleared by unbind; its null state is how a repeated unbind is
	 * detected.
	 */
	private WidgetViewLatestIssuesPager target;

	@UiThread
	public WidgetViewLatestIssuesPager_ViewBinding(WidgetViewLatestIssuesPager widgetViewLatestIssuesPager, View view)
	{
		this.target = widgetViewLatestIssuesPager;
		widgetViewLatestIssuesPager.mViewPagerLatestIssues = c.d(view, R.id.latestissues_viewpager, "field 'mViewPagerLatestIssues'", ViewPager2.class);
		// The title, see-all, no-connection and loading ids are the same ones the list form of
		// this widget uses.
		widgetViewLatestIssuesPager.mTvTitle = c.d(view, R.id.widget_latestissues_tv_title, "field 'mTvTitle'", TextView.class);
		widgetViewLatestIssuesPager.mTvSeeAll = c.d(view, R.id.widget_latestissues_tv_seeall, "field 'mTvSeeAll'", TextView.class);
		widgetViewLatestIssuesPager.mNoConnectionLayout = c.d(view, R.id.noconnection, "field 'mNoConnectionLayout'", ConstraintLayout.class);
		widgetViewLatestIssuesPager.mInstaDotView = c.d(view, R.id.widget_latestissues_viewPagerCountDots, "field 'mInstaDotView'", InstaDotView.class);
		widgetViewLatestIssuesPager.widgetLoading = c.d(view, R.id.progress_widgetloading, "field 'widgetLoading'", TintedProgressBar.class);
	}

	@Override
	public void unbind()
	{
		WidgetViewLatestIssuesPager widgetViewLatestIssuesPager = this.target;
		if (widgetViewLatestIssuesPager == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The reference is dropped before the fields are cleared, so even if the clearing were
		// interrupted, a later call would still hit the guard above.
		this.target = null;
		widgetViewLatestIssuesPager.mViewPagerLatestIssues = null;
		widgetViewLatestIssuesPager.mTvTitle = null;
		widgetViewLatestIssuesPager.mTvSeeAll = null;
		widgetViewLatestIssuesPager.mNoConnectionLayout = null;
		widgetViewLatestIssuesPager.mInstaDotView = null;
		widgetViewLatestIssuesPager.widgetLoading = null;
	}


}
