/*
 * Finds the required RecyclerView in the inflated layout and assigns it to the fragment's
 * mRecyclerView field; the lookup fails if the view is absent or of another type.
 */
package at.apa.pdfwlclient.ui.onboarding.version;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OnboardingVersionFragment_ViewBinding implements Unbinder {
    @UiThread
    public OnboardingVersionFragment_ViewBinding(OnboardingVersionFragment target, View source) {
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.onboarding_versionrecyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
