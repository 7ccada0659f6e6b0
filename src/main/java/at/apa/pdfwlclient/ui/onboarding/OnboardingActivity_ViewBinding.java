/*
 * Assigns the activity's pager, dot container and two buttons from the given view by id. Each
 * lookup fails with the quoted field name if the view is missing or has another type.
 */
package at.apa.pdfwlclient.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.views.OnboardingViewPager;
import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OnboardingActivity_ViewBinding implements Unbinder {
    @UiThread
    public OnboardingActivity_ViewBinding(OnboardingActivity target, View source) {
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.onboarding_pager, "field 'mViewPager'", OnboardingViewPager.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.onboarding_viewPagerCountDots, "field 'mPager'", LinearLayout.class);
        target.mButtonNext = Utils.findRequiredViewAsType(source, R.id.onboarding_next, "field 'mButtonNext'", Button.class);
        target.mButtonLater = Utils.findRequiredViewAsType(source, R.id.onboarding_later, "field 'mButtonLater'", Button.class);
    }

    /**
     * Does nothing, so the bound fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
