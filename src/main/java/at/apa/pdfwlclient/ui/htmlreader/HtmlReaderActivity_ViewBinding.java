/*
 * Connects an HtmlReaderActivity to its layout. After the base activity binding runs, sixteen
 * fields are set from the root view by layout id, each with the class its field is declared as.
 * They cover the toolbar, a download progress bar, titles and images for the next and previous
 * article, the bottom navigation bar, the coordinator root, a bottom sheet, a drawer with its
 * recycler view, a ViewPager2 and a content chip group.
 */
package at.apa.pdfwlclient.ui.htmlreader;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;
import at.apa.pdfwlclient.views.AnimatedProgressBar;
import at.krone.epaper.R;

import butterknife.b.c;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public class HtmlReaderActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public HtmlReaderActivity_ViewBinding(HtmlReaderActivity target, View source) {
    super(target, source);

    target.toolbar = c.d(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mDownloadProgressBar = c.d(source, R.id.htmlreader_progress_bar, "field 'mDownloadProgressBar'", AnimatedProgressBar.class);
    target.tvNextArticle = c.d(source, R.id.tv_next_article_title, "field 'tvNextArticle'", TextView.class);
    target.tvPreviousArticle = c.d(source, R.id.tv_previous_article_title, "field 'tvPreviousArticle'", TextView.class);
    target.ivNextArticle = c.d(source, R.id.iv_next_article, "field 'ivNextArticle'", ImageView.class);
    target.ivPreviousArticle = c.d(source, R.id.iv_previous_article, "field 'ivPreviousArticle'", ImageView.class);
    // llBottomNavigationBar is a LinearLayout, the child type that BottomBarBehavior in this
    // package handles, and root is a CoordinatorLayout, the parent type such behaviors work with.
    target.llBottomNavigationBar = c.d(source, R.id.v4_webviewdialog_bottombar, "field 'llBottomNavigationBar'", LinearLayout.class);
    target.root = c.d(source, R.id.root, "field 'root'", CoordinatorLayout.class);
    target.bottomSheet = c.d(source, R.id.bottomsheet, "field 'bottomSheet'", BottomSheetLayout.class);
    // previousArticle and nextArticle are bound as RelativeLayout under their btn_ ids rather than
    // as Button widgets.
    target.previousArticle = c.d(source, R.id.btn_previous_article, "field 'previousArticle'", RelativeLayout.class);
    target.mDrawerLayout = c.d(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.nextArticle = c.d(source, R.id.btn_next_article, "field 'nextArticle'", RelativeLayout.class);
    target.viewPager = c.d(source, R.id.viewpager, "field 'viewPager'", ViewPager2.class);
    target.mDrawerRecyclerview = c.d(source, R.id.drawer_recylcerview, "field 'mDrawerRecyclerview'", RecyclerView.class);
    target.mChipGroup = c.d(source, R.id.htmlreader_content_chipgroup, "field 'mChipGroup'", ChipGroup.class);
    // mChipAll is bound by its own id, separately from mChipGroup.
    target.mChipAll = c.d(source, R.id.htmlreader_content_chipall, "field 'mChipAll'", Chip.class);
  }
}
