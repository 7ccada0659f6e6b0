/*
 * Assigns the live content fragment's channel bar, its scroll container, the no-connection layout
 * and the view pager fields, each from the source view with its resource id, field label and
 * expected class.
 */
package at.apa.pdfwlclient.ui.main.livecontent;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.apa.pdfwlclient.ui.BaseFragment_ViewBinding;
import at.apa.pdfwlclient.ui.slideshow.CustomViewPager;
import at.krone.epaper.R;

import butterknife.internal.Utils;

public class LiveContentFragment_ViewBinding extends BaseFragment_ViewBinding {
  @UiThread
  public LiveContentFragment_ViewBinding(LiveContentFragment target, View source) {
    // The base class binds its fields first, so the target's inherited views are set before these
    // four.
    super(target, source);

    target.mChannelBarContainer = Utils.d(source, R.id.sv_topics_bar_wrapper, "field 'mChannelBarContainer'", HorizontalScrollView.class);
    target.mChannelBar = Utils.d(source, R.id.ll_livecontent_topics, "field 'mChannelBar'", LinearLayout.class);
    target.mLayoutNoConnection = Utils.d(source, R.id.noconnection, "field 'mLayoutNoConnection'", ConstraintLayout.class);
    target.viewPager = Utils.d(source, R.id.live_content_viewpager, "field 'viewPager'", CustomViewPager.class);
  }
}
