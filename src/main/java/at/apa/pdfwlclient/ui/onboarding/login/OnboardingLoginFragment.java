/*
 * Drives the login page of onboarding. submitLogin launches presenter.onLoginClick in the
 * fragment's lifecycle coroutine scope, and the LoginView callbacks either finish onboarding or
 * restore the form with a message. onViewCreated attaches the view and, in the same scope, asks
 * the presenter for the free-days text, which returns through showFreedays. The forgot-password
 * link is shown again from the client settings whenever the form returns. setLoading locks paging
 * in the host OnboardingActivity while a login runs, and the no-connection layout replaces the
 * form while offline.
 */
package at.apa.pdfwlclient.ui.onboarding.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;

import app.issues.LoginPresenter;
import app.issues.LoginView;
import app.model.api.WebLink;
import app.settings.AboLoginManager;
import app.settings.ClientSettingsHelper;
import app.settings.PreferenceStore;
import app.util.DialogStyle;
import app.util.UrlHelper;
import app.util.ViewHelper;
import at.apa.pdfwlclient.data.remote.ApiService;
import at.apa.pdfwlclient.ui.onboarding.OnboardingActivity;
import at.apa.pdfwlclient.ui.onboarding.OnboardingBaseFragment;
import at.krone.epaper.R;

import butterknife.BindView;

import javax.inject.Inject;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import timber.log.Timber;

public class OnboardingLoginFragment extends OnboardingBaseFragment implements LoginView {
    @BindView(R.id.onboarding_loginlayout)
    LinearLayout mLoginLayout;

    @BindView(R.id.onboarding_text)
    TextView mTvSubText;

    @BindView(R.id.onboarding_freedays)
    TextView mTvFreedays;

    @BindView(R.id.onboarding_login_forgotpwd)
    TextView mTvForgotPassword;

    @BindView(R.id.onbarding_username)
    EditText mUsername;

    @BindView(R.id.onbarding_password)
    EditText mPassword;

    @Inject
    public AboLoginManager sessionStore;

    @Inject
    public ApiService apiService;

    @Inject
    public LoginPresenter presenter;

    @BindView(R.id.noconnection)
    ConstraintLayout mLayoutNoConnection;

    @Inject
    public PreferenceStore appPreferences;

    @Inject
    public ViewHelper connectivityChecker;

    @Inject
    public ClientSettingsHelper localDataSource;

    @Inject
    public UrlHelper htmlProcessor;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_onboarding_login;
    }

    /**
     * Uses an empty argument Bundle; its dependencies arrive through injectLogin in onCreate.
     */
    public static OnboardingLoginFragment newInstance() {

        Bundle args = new Bundle();

        OnboardingLoginFragment fragment = new OnboardingLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the form and reset link with INVISIBLE so they keep their space while the light-styled
     * no-connection layout is shown.
     */
    @Override
    protected void showNoConnection() {
        super.showNoConnection();

        Timber.i("onNoInternetConnection OnboardingLoginFragment");
        ViewHelper.Companion.bindErrorLayout(DialogStyle.lightStyle, mLayoutNoConnection);

        mLayoutNoConnection.setVisibility(View.VISIBLE);
        mLoginLayout.setVisibility(View.INVISIBLE);

        mTvForgotPassword.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInternetConnected() {
        super.onInternetConnected();

        Timber.i("onInternetConnected OnboardingLoginFragment");

        mLoginLayout.setVisibility(View.VISIBLE);

        // The link is not simply made visible; it depends on whether the settings hold a reset
        // URL.
        updateForgotPasswordVisibility();

        mLayoutNoConnection.setVisibility(View.GONE);
    }

    @Override
    protected void logExit() {
        Timber.d("Exit %s", "OnboardingLoginFragment");
    }

    /**
     * Enters the loading state before reading the fields, and the strings are captured into locals
     * so the coroutine uses the values from click time. Unlike the abocode page, empty input is
     * passed on to the presenter. The launch is bound to the lifecycle scope, so it is cancelled
     * when that lifecycle is destroyed.
     */
    public void submitLogin() {

        setLoading(true);

        String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> this.presenter.onLoginClick(username, password, continuation));
    }

    /**
     * Casts the host to OnboardingActivity, so this fragment depends on running inside that
     * activity.
     */
    @Override
    public void onLoginSuccess() {
        ((OnboardingActivity) getActivity()).finishOnboarding();
    }


    /**
     * Used for rejected credentials. It shows the fixed invalid-input string, whereas onLoginError
     * shows the presenter's message.
     */
    @Override
    public void onLoginFailed() {
        setLoading(false);
        showMessageResource(R.string.onboarding_login_invalidinput);
    }

    @Override
    public void onLoginError(String message) {
        setLoading(false);
        showMessage(message);
    }

    /**
     * With true, hides the form and the reset link and calls showRootView. With false, restores
     * the form and checks the link again. In both cases paging in OnboardingActivity is locked
     * exactly while loading, so the user cannot swipe to another page during a login.
     */
    private void setLoading(boolean isLoading) {

        if (isLoading) {
            showRootView();
            mLoginLayout.setVisibility(View.GONE);
            mTvForgotPassword.setVisibility(View.GONE);
        }
        else {
            hideRootView();
            mLoginLayout.setVisibility(View.VISIBLE);
            updateForgotPasswordVisibility();
        }

        ((OnboardingActivity) getActivity()).setPagingLocked(isLoading);

    }

    /**
     * Fills the format placeholder of the onboarding_login_freedays string with the given value,
     * then reveals the line that setupViews set to GONE.
     */
    @Override
    public void showFreedays(String freedays) {
        mTvFreedays.setText(String.format(getActivity().getString(R.string.onboarding_login_freedays), freedays));
        mTvFreedays.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentComponent().injectLogin(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> presenter.loadFreeDays(continuation));
    }

    /**
     * Shows the link only when the settings return a WebLink with a non-empty URL; a null link or
     * an empty URL sets it to GONE.
     */
    private void updateForgotPasswordVisibility() {
        WebLink forgotPasswordUrl = localDataSource.getSettings().getLoginPasswordResetUrl();
        if (forgotPasswordUrl != null && !TextUtils.isEmpty(forgotPasswordUrl.getUrl())) {
            mTvForgotPassword.setVisibility(View.VISIBLE);
        }
        else {
            mTvForgotPassword.setVisibility(View.GONE);
        }
    }

    /**
     * The free-days line starts hidden until showFreedays supplies a value. Clicks on the reset
     * link go to onForgotPasswordClick.
     */
    @Override
    public void setupViews() {
        mTvFreedays.setVisibility(View.GONE);

        mTvForgotPassword.setOnClickListener(this::onForgotPasswordClick);
    }

    /**
     * Reads the reset link from the settings at click time, not from the value checked when the
     * visibility was set.
     */
    private void onForgotPasswordClick(View view) {
        htmlProcessor.openWebLink(requireActivity(), localDataSource.getSettings().getLoginPasswordResetUrl());
    }

}
