package at.apa.pdfwlclient.ui.onboarding.abocode;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.cookie.CookieStore;
import at.apa.pdfwlclient.data.local.SessionStore;
import at.apa.pdfwlclient.data.model.api.Voucher;
import at.apa.pdfwlclient.remote.api.ApiService;
import at.apa.pdfwlclient.ui.abocode.AboCodePresenter;
import at.apa.pdfwlclient.ui.abocode.AboCodeView;
import at.apa.pdfwlclient.ui.abocode.VoucherAdapter;
import at.apa.pdfwlclient.ui.onboarding.OnboardingActivity;
import at.apa.pdfwlclient.ui.onboarding.OnboardingBaseFragment;
import at.apa.pdfwlclient.util.AppPreferences;
import at.apa.pdfwlclient.util.AppUtils;
import at.apa.pdfwlclient.util.ConnectivityChecker;
import at.apa.pdfwlclient.util.StringUtils;
import at.krone.epaper.R;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import javax.inject.Inject;

/**
 * Onboarding page where the user redeems a subscription code or picks from a list of vouchers; the
 * presenter reports back through the AboCodeView callbacks.
 */
public class OnboardingAboCodeFragment extends OnboardingBaseFragment implements AboCodeView {

    @BindView(R.id.abocode)
    EditText mAboCode;

    @Inject
    AboCodePresenter presenter;

    @BindView(R.id.abocode_input)
    TextInputLayout mAboCodeInput;

    @Inject
    CookieStore navigator;

    @Inject
    SessionStore sessionStore;

    @BindView(R.id.abocode_recyclerview)
    RecyclerView mRecyclerView;

    @Inject
    ApiService apiService;

    @Inject
    AppPreferences appPreferences;

    private List<Voucher> vouchers;

    @BindView(R.id.noconnection)
    ConstraintLayout mLayoutNoConnection;

    @Inject
    ConnectivityChecker connectivityChecker;

    @Inject
    VoucherAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_onboarding_abocode;
    }

    public static OnboardingAboCodeFragment newInstance() {

        Bundle args = new Bundle();

        OnboardingAboCodeFragment fragment = new OnboardingAboCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void showNoConnection() {
        super.showNoConnection();

        k.a.a.i("onNoInternetConnection OnboardingAboCodeFragment");

        connectivityChecker.showNoContent("NOCONTENT_TYPE_OFFLINE_ONBOARDING_ABOCODE",mLayoutNoConnection);

        mLayoutNoConnection.setVisibility(View.VISIBLE);
        mAboCodeInput.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onInternetConnected() {
        super.onInternetConnected();

        k.a.a.i("onInternetConnected OnboardingAboCodeFragment");

        mLayoutNoConnection.setVisibility(View.GONE);
        mAboCodeInput.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // Vouchers are reloaded only when none arrived yet, so a reconnect after a successful load
        // does not fetch the list again.
        if (AppUtils.isNullOrEmpty(vouchers)) {
            presenter.loadVouchers();
        }
    }

    @Override
    protected void logExit() {
        k.a.a.a("Exit %s", "OnboardingAboCodeFragment");
    }

    public void submitAboCode() {
        String abocode = mAboCode.getText().toString();


        // An empty code never reaches the presenter; the loading state is entered only for a
        // non-empty code, so no loading indicator is left showing here.
        if (StringUtils.isEmpty(abocode)) {
            showError(R.string.onboarding_abocode_invalidinput);
        }
        else {
            setLoading(true);
            presenter.redeemAboCode(abocode);
        }


    }

    private void setLoading(boolean isLoading) {

        if (isLoading) {
            showLoading();
            // The input is hidden while a redemption runs so the same code cannot be submitted
            // twice; onAboCodeError restores it.
            mAboCodeInput.setVisibility(View.GONE);
        }
        else {
            hideLoading();
            mAboCodeInput.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVouchersLoaded(List<Voucher> vouchers) {
        // The list is kept even when null or empty so onInternetConnected can tell whether a
        // reload is still needed.
        this.vouchers = vouchers;

        if (!AppUtils.isNullOrEmpty(vouchers)) {
            showVouchers(vouchers);
        }

    }


    private void showVouchers(List<Voucher> vouchers) {

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Reads the field, not the parameter; both are the same list because onVouchersLoaded
        // assigns it first.
        adapter.setVouchers(this.vouchers);
        adapter.setItemLayout(R.layout.item_onboarding_abocode);
        mRecyclerView.setAdapter(adapter);

    }



    @Override
    public void onAboCodeError(String message) {
        setLoading(false);
        showErrorText(message);
    }

    @Override
    public void onAboCodeAccepted(String voucher) {

        // The stored value is the customer code constant and the accepted voucher joined by "#",
        // for example voucher "X1" becomes CUSTOMER_CODE + "#X1".
        String secret = CookieStore.CUSTOMER_CODE + "#" + voucher;

        navigator.store(secret);

        ((OnboardingActivity) getActivity()).finishOnboarding();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentComponent().injectAboCode(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view must be attached before loadVouchers so the presenter has a target for
        // onVouchersLoaded.
        presenter.attachView(this);

        // The input stays invisible until connectivity is confirmed in onInternetConnected.
        mAboCodeInput.setVisibility(View.INVISIBLE);


        presenter.loadVouchers();
    }


}
