/*
 * Binds the abo code fragment's views into its fields after the base fragment binding has set the
 * progress view. Unlike the base class, which uses plain findViewById, each view here goes through
 * the same helper call, which takes a description of the target field. The ids come from the
 * layout the fragment inflates, so a changed id in that layout must change here too.
 */
package at.apa.pdfwlclient.ui.abocode;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.ui.BaseFragment_ViewBinding;
import at.krone.epaper.R;

import butterknife.b.c;

import com.google.android.material.textfield.TextInputLayout;

public class AboCodeFragment_ViewBinding extends BaseFragment_ViewBinding {
  @UiThread
  public AboCodeFragment_ViewBinding(AboCodeFragment target, View source) {
    super(target, source);
    target.mBtnNext = c.d(source, R.id.abocode_next, "field 'mBtnNext'", Button.class);
    target.mAboCodeInput = c.d(source, R.id.abocode_input, "field 'mAboCodeInput'", TextInputLayout.class);
    target.mLayoutNoConnection = c.d(source, R.id.noconnection, "field 'mLayoutNoConnection'",
        ConstraintLayout.class);
    target.mAboCode = c.d(source, R.id.abocode, "field 'mAboCode'", EditText.class);
    target.mRecyclerView = c.d(source, R.id.abocode_recyclerview, "field 'mRecyclerView'",
        RecyclerView.class);
  }

}
