/*
 * Binds the PersonalFragment's mViewPager field to the R.id.viewPager view of the source, after
 * the base class constructor has made its own bindings.
 */
package at.apa.pdfwlclient.ui.main.personal;

import android.view.View;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.ui.BaseFragment_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

public class PersonalFragment_ViewBinding extends BaseFragment_ViewBinding {
  @UiThread
  public PersonalFragment_ViewBinding(PersonalFragment target, View source) {
    super(target, source);

    target.mViewPager = c.d(source, R.id.viewPager, "field 'mViewPager'", PersonalViewPager.class);
  }
}
