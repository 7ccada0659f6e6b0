/*
 * Lets the user enter a subscription code during onboarding and shows the available vouchers.
 * onViewCreated attaches this view to the injected VoucherViewModel and asks it for vouchers; the
 * list comes back through onVouchersLoaded and is shown via the injected adapter. A typed code
 * goes to the same presenter through submitAboCode. The answer arrives as onAboCodeError, which
 * restores the input, or onAboCodeAccepted, which stores the combined code in the CookieStore and
 * ends onboarding. The vouchers field is shared by the load callback and onInternetConnected,
 * which reloads only while it holds nothing.
 */
package at.apa.pdfwlclient.ui.onboarding.abocode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.api.Voucher;
import app.settings.AboLoginManager;
import app.settings.PreferenceStore;
import app.ui.AboCodeItemAdapter;
import app.ui.VoucherViewModel;
import app.util.DialogStyle;
import app.util.ViewHelper;
import at.apa.pdfwlclient.cookie.CookieStore;
import at.apa.pdfwlclient.data.remote.ApiService;
import at.apa.pdfwlclient.ui.abocode.AboCodeView;
import at.apa.pdfwlclient.ui.onboarding.OnboardingActivity;
import at.apa.pdfwlclient.ui.onboarding.OnboardingBaseFragment;
import at.krone.epaper.R;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class OnboardingAboCodeFragment extends OnboardingBaseFragment implements AboCodeView {

    @BindView(R.id.abocode)
    EditText mAboCode;

    @Inject
    public VoucherViewModel presenter;

    @BindView(R.id.abocode_input)
    TextInputLayout mAboCodeInput;

    @Inject
    public CookieStore navigator;

    @Inject
    public AboLoginManager sessionStore;

    @BindView(R.id.abocode_recyclerview)
    RecyclerView mRecyclerView;

    @Inject
    public ApiService apiService;

    @Inject
    public PreferenceStore appPreferences;

    /**
     * Last list delivered by onVouchersLoaded. It is null until the first load returns, and while
     * it is null or empty, onInternetConnected requests the list again.
     */
    private List<Voucher> vouchers;

    @BindView(R.id.noconnection)
    ConstraintLayout mLayoutNoConnection;

    @Inject
    public ViewHelper connectivityChecker;

    @Inject
    public AboCodeItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_onboarding_abocode;
    }

    /**
     * Uses an empty argument Bundle because the fragment takes no arguments; its dependencies
     * arrive later through injectAboCode in onCreate.
     */
    public static OnboardingAboCodeFragment newInstance() {

        Bundle args = new Bundle();

        OnboardingAboCodeFragment fragment = new OnboardingAboCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the input and list with the light-styled no-connection layout. INVISIBLE rather
     * than GONE keeps their space in the layout.
     */
    @Override
    protected void showNoConnection() {
        super.showNoConnection();

        Timber.i("onNoInternetConnection OnboardingAboCodeFragment");

        ViewHelper.Companion.bindErrorLayout(DialogStyle.lightStyle, mLayoutNoConnection);

        mLayoutNoConnection.setVisibility(View.VISIBLE);
        mAboCodeInput.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onInternetConnected() {
        super.onInternetConnected();

        Timber.i("onInternetConnected OnboardingAboCodeFragment");

        mLayoutNoConnection.setVisibility(View.GONE);
        mAboCodeInput.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // After a load with at least one voucher, regaining the connection does not fetch again. A
        // load that returned null or an empty list is retried.
        if (vouchers == null || vouchers.isEmpty()) {
            presenter.loadVouchers();
        }
    }

    @Override
    protected void logExit() {
        Timber.d("Exit %s", "OnboardingAboCodeFragment");
    }

    /**
     * TextUtils.isEmpty catches only an empty string, so a code of spaces alone is sent on as
     * typed. A non-empty code puts the screen into the loading state first; the outcome arrives
     * later through onAboCodeError or onAboCodeAccepted.
     */
    public void submitAboCode() {
        String abocode = mAboCode.getText().toString();


        if (TextUtils.isEmpty(abocode)) {
            showMessageResource(R.string.onboarding_abocode_invalidinput);
        }
        else {
            setLoading(true);
            presenter.consumeVoucher(abocode);
        }


    }

    /**
     * With true, calls showRootView and removes the input; with false, calls hideRootView and
     * shows the input again. The voucher list is not touched in either case.
     */
    private void setLoading(boolean isLoading) {

        if (isLoading) {
            showRootView();
            mAboCodeInput.setVisibility(View.GONE);
        }
        else {
            hideRootView();
            mAboCodeInput.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVouchersLoaded(List<Voucher> vouchers) {
        this.vouchers = vouchers;

        // A null or empty result is stored without changing the list on screen.
        if (vouchers != null && !vouchers.isEmpty()) {
            showVouchers(vouchers);
        }

    }


    /**
     * Sets up the RecyclerView with a vertical LinearLayoutManager and the injected adapter each
     * time a list arrives. It passes this.vouchers rather than its parameter; the two are the same
     * list because onVouchersLoaded assigns the field first.
     */
    private void showVouchers(List<Voucher> vouchers) {

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapter.setAboCodes(this.vouchers);
        adapter.setItemLayoutId(R.layout.item_onboarding_abocode);
        mRecyclerView.setAdapter(adapter);

    }



    /**
     * Leaves the loading state so the code can be edited again, then shows the presenter's message
     * as given.
     */
    @Override
    public void onAboCodeError(String message) {
        setLoading(false);
        showMessage(message);
    }

    @Override
    public void onAboCodeAccepted(String voucher) {

        // Joins CookieStore.CUSTOMER_CODE and the accepted voucher with "#". For a voucher ABC,
        // the stored value is the constant followed by "#ABC".
        String secret = CookieStore.CUSTOMER_CODE + "#" + voucher;

        // After storing, the host is cast to OnboardingActivity to finish onboarding, so this
        // fragment only works inside that activity.
        navigator.store(secret);

        ((OnboardingActivity) getActivity()).finishOnboarding();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs here, before onViewCreated uses the presenter.
        getFragmentComponent().injectAboCode(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.attachView(this);

        // The input stays hidden until onInternetConnected or setLoading(false) shows it.
        mAboCodeInput.setVisibility(View.INVISIBLE);


        presenter.loadVouchers();
    }


}
