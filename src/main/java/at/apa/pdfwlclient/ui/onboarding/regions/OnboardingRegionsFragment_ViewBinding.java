/*
 * Assigns the region list and the no-connection view of the regions onboarding layout to the
 * fragment's fields by id. findRequiredViewAsType checks that each view exists with the expected
 * class. The fragment's callbacks use these fields, so this must run after inflation.
 */
package at.apa.pdfwlclient.ui.onboarding.regions;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OnboardingRegionsFragment_ViewBinding implements Unbinder {

    @UiThread
    public OnboardingRegionsFragment_ViewBinding(OnboardingRegionsFragment target, View source) {
        target.mRegionsRecylcerView = Utils.findRequiredViewAsType(source, R.id.onboarding_region_recyclerview, "field 'mRegionsRecylcerView'", RecyclerView.class);
        target.mLayoutNoConnection = Utils.findRequiredViewAsType(source, R.id.noconnection, "field 'mLayoutNoConnection'", ConstraintLayout.class);

    }

    @Override
    public void unbind() {
    }
}
