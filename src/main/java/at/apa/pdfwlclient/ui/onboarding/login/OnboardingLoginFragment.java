package at.apa.pdfwlclient.ui.onboarding.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.apa.pdfwlclient.data.local.LocalDataSource;
import at.apa.pdfwlclient.data.local.SessionStore;
import at.apa.pdfwlclient.remote.api.ApiService;
import at.apa.pdfwlclient.ui.onboarding.OnboardingActivity;
import at.apa.pdfwlclient.ui.onboarding.OnboardingBaseFragment;
import at.apa.pdfwlclient.util.AppPreferences;
import at.apa.pdfwlclient.util.ConnectivityChecker;
import at.apa.pdfwlclient.util.HtmlProcessor;
import at.apa.pdfwlclient.util.StringUtils;
import at.krone.epaper.R;

import butterknife.BindView;

import javax.inject.Inject;

import k.a.a;

/**
 * Onboarding page for username and password login; it also shows free days and an optional
 * forgot-password link.
 */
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
    SessionStore sessionStore;

    @Inject
    ApiService apiService;

    @Inject
    LoginPresenter presenter;

    @BindView(R.id.noconnection)
    ConstraintLayout mLayoutNoConnection;

    @Inject
    AppPreferences appPreferences;

    @Inject
    ConnectivityChecker connectivityChecker;

    @Inject
    LocalDataSource localDataSource;

    @Inject
    HtmlProcessor htmlProcessor;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_onboarding_login;
    }

    public static OnboardingLoginFragment newInstance() {

        Bundle args = new Bundle();

        OnboardingLoginFragment fragment = new OnboardingLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void showNoConnection() {
        super.showNoConnection();

        a.i("onNoInternetConnection OnboardingLoginFragment");
        connectivityChecker.showNoContent("NOCONTENT_TYPE_OFFLINE_ONBOARDING_LOGIN",mLayoutNoConnection);

        mLayoutNoConnection.setVisibility(View.VISIBLE);
        mLoginLayout.setVisibility(View.INVISIBLE);

        mTvForgotPassword.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onInternetConnected() {
        super.onInternetConnected();

        a.i("onInternetConnected OnboardingLoginFragment");

        mLoginLayout.setVisibility(View.VISIBLE);

        updateForgotPasswordVisibility();

        mLayoutNoConnection.setVisibility(View.GONE);
    }

    @Override
    protected void logExit() {
        a.a("Exit %s", "OnboardingLoginFragment");
    }

    public void submitLogin() {

        // Loading is entered before the call, so every presenter outcome must call
        // setLoading(false) or succeed, else paging stays locked.
        setLoading(true);

        // Fields are sent unchecked; empty input is left for the presenter to reject through
        // onLoginFailed or onLoginError.
        this.presenter.login(mUsername.getText().toString(), mPassword.getText().toString());
    }

    @Override
    public void onLoginSuccess() {
        ((OnboardingActivity) getActivity()).finishOnboarding();
    }


    @Override
    public void onLoginFailed() {
        setLoading(false);
        showError(R.string.onboarding_login_invalidinput);
    }

    @Override
    public void onLoginError(String message) {
        setLoading(false);
        showErrorText(message);
    }

    private void setLoading(boolean isLoading) {

        if (isLoading) {
            showLoading();
            mLoginLayout.setVisibility(View.GONE);
            // The link is hidden together with the form and restored by
            // updateForgotPasswordVisibility, not by forcing it visible.
            mTvForgotPassword.setVisibility(View.GONE);
        }
        else {
            hideLoading();
            mLoginLayout.setVisibility(View.VISIBLE);
            updateForgotPasswordVisibility();
        }

        ((OnboardingActivity) getActivity()).setPagingLocked(isLoading);

    }

    @Override
    public void showFreedays(String freedays) {
        // The free-days string resource is a format pattern that takes the value as its single
        // argument.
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

        presenter.loadFreedays();
    }

    private void updateForgotPasswordVisibility() {
        // The link is shown only when a forgot-password URL exists; the click handler reuses the
        // same URL.
        if (!StringUtils.isEmpty(localDataSource.getForgotPasswordUrl())) {
            mTvForgotPassword.setVisibility(View.VISIBLE);
        }
        else {
            mTvForgotPassword.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupViews() {
        // Free days stay hidden until showFreedays delivers a value.
        mTvFreedays.setVisibility(View.GONE);

        mTvForgotPassword.setOnClickListener(this::onForgotPasswordClick);
    }

    private void onForgotPasswordClick(View view) {
        htmlProcessor.openUrl(getActivity(), localDataSource.getForgotPasswordUrl());
    }

}
