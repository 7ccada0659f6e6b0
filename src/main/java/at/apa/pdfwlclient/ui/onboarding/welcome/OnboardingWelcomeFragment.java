/*
 * Provides the first onboarding page. It supplies only its layout id and inherits all lifecycle
 * handling from OnboardingBaseFragment.
 */
package at.apa.pdfwlclient.ui.onboarding.welcome;

import android.os.Bundle;

import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.ui.onboarding.OnboardingBaseFragment;

/**
 * The onboarding's first page, which OnboardingActivity always shows; it looks up no views, the
 * activity's Next button goes on.
 */
public class OnboardingWelcomeFragment extends OnboardingBaseFragment {

    public static OnboardingWelcomeFragment newInstance() {
        OnboardingWelcomeFragment fragment = new OnboardingWelcomeFragment();
        // An empty bundle, so getArguments never returns null for this page.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_onboarding_welcome;
    }
}
