/*
 * Finds the seven views of the login onboarding layout by id and stores them in the fragment's
 * fields. Utils.findRequiredViewAsType checks that each view is present and of the expected class.
 * The constructor must run on the UI thread after inflation and before the fragment's setupViews,
 * callbacks or submitLogin read these fields; unbind leaves them assigned.
 */
package at.apa.pdfwlclient.ui.onboarding.login;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.krone.epaper.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OnboardingLoginFragment_ViewBinding implements Unbinder {

    @UiThread
    public OnboardingLoginFragment_ViewBinding(OnboardingLoginFragment target, View source) {
        target.mLoginLayout = Utils.findRequiredViewAsType(source, R.id.onboarding_loginlayout, "field 'mLoginLayout'", LinearLayout.class);
        target.mTvSubText = Utils.findRequiredViewAsType(source, R.id.onboarding_text, "field 'mTvSubText'", TextView.class);
        target.mTvFreedays = Utils.findRequiredViewAsType(source, R.id.onboarding_freedays, "field 'mTvFreedays'", TextView.class);
        target.mTvForgotPassword = Utils.findRequiredViewAsType(source, R.id.onboarding_login_forgotpwd, "field 'mTvForgotPassword'", TextView.class);
        target.mUsername = Utils.findRequiredViewAsType(source, R.id.onbarding_username, "field 'mUsername'", EditText.class);
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.onbarding_password, "field 'mPassword'", EditText.class);
        // The noconnection id is shared with the other onboarding pages. Each fragment inflates
        // its own layout, so each lookup finds that page's own view.
        target.mLayoutNoConnection = Utils.findRequiredViewAsType(source, R.id.noconnection, "field 'mLayoutNoConnection'", ConstraintLayout.class);

    }

    @Override
    public void unbind() {
    }
}
