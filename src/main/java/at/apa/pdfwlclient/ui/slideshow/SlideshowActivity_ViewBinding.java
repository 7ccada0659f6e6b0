/*
 * Binds SlideshowActivity's page indicator and text layouts, page number and page text views,
 * close-button image and view pager from its layout, after the base activity binding.
 */
package at.apa.pdfwlclient.ui.slideshow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.krone.epaper.R;

import butterknife.internal.Utils;

public class SlideshowActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public SlideshowActivity_ViewBinding(SlideshowActivity target, View source) {
    super(target, source);

    // Each lookup is required; a missing id or a wrong view type throws an IllegalStateException
    // that names the field from its description string.
    target.pageNumberLayout = Utils.findRequiredViewAsType(source, R.id.slideshow_pageindicatorlayout, "field 'pageNumberLayout'", LinearLayout.class);
    target.textLayout = Utils.findRequiredViewAsType(source, R.id.slideshow_textlayout, "field 'textLayout'", LinearLayout.class);
    target.pageNumber = Utils.findRequiredViewAsType(source, R.id.slideshow_pagenumber, "field 'pageNumber'", TextView.class);
    target.pageText = Utils.findRequiredViewAsType(source, R.id.slideshow_textview, "field 'pageText'", TextView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btnClose'", ImageView.class);
    // Checked only as a ViewPager, so a ViewPager subclass placed in the layout also passes the
    // type check.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.slideshow_view_pager, "field 'viewPager'", ViewPager.class);
  }
}
