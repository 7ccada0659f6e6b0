/*
 * Fills the podcast widget's pager, title, logo, dot indicator and no-connection layout from its
 * view. Unlike the other widget bindings it keeps no reference to the widget, so unbind cannot
 * reach the widget and leaves these fields set.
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

public class WidgetViewPodcast_ViewBinding implements Unbinder
{
	@UiThread
	public WidgetViewPodcast_ViewBinding(WidgetViewPodcast widgetViewPodcast, View view)
	{
		// The pager is an auto-scrolling one, and the dot indicator assigned below is paired with
		// it.
		widgetViewPodcast.mViewPager = c.d(view, R.id.podcast_viewpager, "field 'mViewPager'", AutoScrollViewPager.class);
		widgetViewPodcast.mTvTitle = c.d(view, R.id.widget_podcast_title, "field 'mTvTitle'", TextView.class);
		widgetViewPodcast.mLogo = c.d(view, R.id.widget_podcast_logo, "field 'mLogo'", ImageView.class);
		widgetViewPodcast.mInstaDotView = c.d(view, R.id.widget_podcast_viewPagerCountDots, "field 'mInstaDotView'", InstaDotView.class);
		widgetViewPodcast.mNoConnectionLayout = c.d(view, R.id.noconnection, "field 'mNoConnectionLayout'", ConstraintLayout.class);
	}

	@Override
	public void unbind()
	{
	}


}
