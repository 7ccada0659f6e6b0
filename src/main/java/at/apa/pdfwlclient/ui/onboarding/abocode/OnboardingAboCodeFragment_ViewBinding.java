/*
 * Finds the four views of the abocode onboarding layout by id and assigns them to the fragment's
 * package-visible fields. Utils.findRequiredViewAsType checks that each view exists and has the
 * expected class. The constructor has to run on the UI thread after the layout is inflated and
 * before the fragment reads those fields.
 */
package at.apa.pdfwlclient.ui.onboarding.abocode;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class OnboardingAboCodeFragment_ViewBinding implements Unbinder {

    @UiThread
    public OnboardingAboCodeFragment_ViewBinding(OnboardingAboCodeFragment target, View source) {
        // The quoted field name is only used in the error raised when the id is absent or has
        // another type.
        target.mAboCodeInput = Utils.findRequiredViewAsType(source, R.id.abocode_input, "field 'mAboCodeInput'", TextInputLayout.class);
        target.mLayoutNoConnection = Utils.findRequiredViewAsType(source, R.id.noconnection, "field 'mLayoutNoConnection'", ConstraintLayout.class);
        target.mAboCode = Utils.findRequiredViewAsType(source, R.id.abocode, "field 'mAboCode'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.abocode_recyclerview, "field 'mRecyclerView'", RecyclerView.class);

    }

    @Override
    public void unbind() {
    }
}
