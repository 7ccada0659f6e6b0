/*
 * Wires RegionsFragment's next button, no-connection layout and regions RecyclerView from the
 * inflated view into the fragment's fields, after the base fragment binding has run.
 */
package at.apa.pdfwlclient.ui.regions;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.ui.BaseFragment_ViewBinding;
import at.krone.epaper.R;

import butterknife.internal.Utils;

public class RegionsFragment_ViewBinding extends BaseFragment_ViewBinding {
  @UiThread
  public RegionsFragment_ViewBinding(RegionsFragment target, View source) {
    super(target, source);

    // Each lookup is required: a missing id, or a view of another type, throws an
    // IllegalStateException that names the field from the quoted description.
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.region_next, "field 'mBtnNext'", Button.class);
    target.mLayoutNoConnection = Utils.findRequiredViewAsType(source, R.id.noconnection, "field 'mLayoutNoConnection'", ConstraintLayout.class);
    target.mRegionsRecylcerView = Utils.findRequiredViewAsType(source, R.id.region_recyclerview, "field 'mRegionsRecylcerView'", RecyclerView.class);
  }
}
