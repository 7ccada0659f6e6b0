/*
 * Binds and releases the views of the RSS feed widget: an auto-scrolling pager, title, logo, dot
 * indicator and no-connection layout. The constructor fills all five fields and only then stores
 * the widget as its target. unbind clears the target and every field. A repeat call finds no
 * target and returns without throwing.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.b.c;

import com.github.demono.AutoScrollViewPager;
import com.hrskrs.instadotlib.InstaDotView;

public class WidgetViewRssFeed_ViewBinding implements Unbinder
{
	private WidgetViewRssFeed target;

	@UiThread
	public WidgetViewRssFeed_ViewBinding(WidgetViewRssFeed widgetViewRssFeed, View view)
	{
		widgetViewRssFeed.mViewPager = c.d(view, R.id.rssfeed_viewpager, "field 'mViewPager'", AutoScrollViewPager.class);
		widgetViewRssFeed.mTvTitle = c.d(view, R.id.widget_rssfeed_title, "field 'mTvTitle'", TextView.class);
		widgetViewRssFeed.mLogo = c.d(view, R.id.widget_rssfeed_logo, "field 'mLogo'", ImageView.class);
		widgetViewRssFeed.mInstaDotView = c.d(view, R.id.widget_rssfeed_viewPagerCountDots, "field 'mInstaDotView'", InstaDotView.class);
		widgetViewRssFeed.mNoConnectionLayout = c.d(view, R.id.noconnection, "field 'mNoConnectionLayout'", ConstraintLayout.class);
		// If any assignment above throws, this line is not reached, target stays null, and a later
		// unbind returns at once.
		this.target = widgetViewRssFeed;
	}

	@Override
	public void unbind()
	{
		WidgetViewRssFeed widgetViewRssFeed = this.target;
		if (widgetViewRssFeed == null)
		{
			// A second unbind is tolerated quietly, unlike the action and latest-issues bindings,
			// which throw.
			return;
		}
		this.target = null;
		widgetViewRssFeed.mViewPager = null;
		widgetViewRssFeed.mTvTitle = null;
		widgetViewRssFeed.mLogo = null;
		widgetViewRssFeed.mInstaDotView = null;
		widgetViewRssFeed.mNoConnectionLayout = null;
	}
}
