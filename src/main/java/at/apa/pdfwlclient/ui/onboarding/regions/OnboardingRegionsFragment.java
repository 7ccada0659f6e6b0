package at.apa.pdfwlclient.ui.onboarding.regions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.analytics.AnalyticsEvent;
import at.apa.pdfwlclient.analytics.AnalyticsKeys;
import at.apa.pdfwlclient.analytics.AnalyticsTracker;
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions;
import at.apa.pdfwlclient.remote.api.ApiService;
import at.apa.pdfwlclient.ui.onboarding.OnboardingBaseFragment;
import at.apa.pdfwlclient.ui.regions.RegionsPresenter;
import at.apa.pdfwlclient.ui.regions.RegionsView;
import at.apa.pdfwlclient.util.AnalyticsParams;
import at.apa.pdfwlclient.util.ConnectivityChecker;
import at.krone.epaper.R;

import butterknife.BindView;

import java.util.List;

import javax.inject.Inject;

/**
 * Onboarding page for choosing a region; the selection is tracked and saved when the page is left
 * while online.
 */
public class OnboardingRegionsFragment extends OnboardingBaseFragment implements RegionsView {

    @BindView(R.id.onboarding_region_recyclerview)
    RecyclerView mRegionsRecylcerView;

    @Inject
    RegionsPresenter presenter;

    /**
     * Starts empty so leaving the page before regions load or a selection is made saves nothing.
     */
    private String selectedRegionCode = "";

    @Inject
    ApiService apiService;

    @BindView(R.id.noconnection)
    ConstraintLayout mLayoutNoConnection;

    @Inject
    ConnectivityChecker connectivityChecker;

    @Inject
    AnalyticsTracker analyticsTracker;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_onboarding_region;
    }

    public static OnboardingRegionsFragment newInstance() {

        Bundle args = new Bundle();

        OnboardingRegionsFragment fragment = new OnboardingRegionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void showNoConnection() {
        super.showNoConnection();

        connectivityChecker.showNoContent("NOCONTENT_TYPE_OFFLINE_ONBOARDING_REGION",mLayoutNoConnection);

        mLayoutNoConnection.setVisibility(View.VISIBLE);

        mRegionsRecylcerView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onInternetConnected() {
        super.onInternetConnected();

        mRegionsRecylcerView.setVisibility(View.VISIBLE);

        mLayoutNoConnection.setVisibility(View.GONE);
    }

    @Override
    protected void logExit() {
        k.a.a.a("Exit %s", "OnboardingRegionsFragment");

        // The region is saved and tracked only while online; offline exits drop the choice without
        // retrying.
        if(isOnline()){
            if (!TextUtils.isEmpty(selectedRegionCode)) {
                analyticsTracker.trackEvent(AnalyticsEvent.RegionChange, AnalyticsParams.of(AnalyticsKeys.regionShortcut, selectedRegionCode));
                presenter.saveSelectedRegion(selectedRegionCode);
            }
            else {
                k.a.a.i("No region selected, do not send selectedRegion to backend");
            }
        }
    }

    public void refreshRecyclerView() {
        // Scroll by one pixel and back to force the list to redraw
        if(null != mRegionsRecylcerView) {
            // A zero net scroll leaves the position unchanged; the null check covers calls before
            // the views are bound.
            mRegionsRecylcerView.scrollBy(0, 1);
            mRegionsRecylcerView.scrollBy(0, -1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentComponent().injectRegions(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached here, paired with attachView in onViewCreated.
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        // The list stays invisible until showRegions confirms data and connectivity.
        mRegionsRecylcerView.setVisibility(View.INVISIBLE);

        presenter.loadRegions();
    }

    @Override
    public void onProgressChanged(boolean finished) {

    }

    @Override
    public void showRegions(List<RegionGroupWithRegions> list, String selectedRegion) {
        // The preselected region counts as a selection, so leaving without touching the list still
        // saves it.
        selectedRegionCode = selectedRegion;
        presenter.bindRegions(mRegionsRecylcerView, list, selectedRegion);

        if (isOnline()) {
            mRegionsRecylcerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRegionSelected(String selectedRegion) {
        selectedRegionCode = selectedRegion;
        k.a.a.a("# new selected region: %s", selectedRegionCode);
    }

    @Override
    public void hideRegions() {
        mRegionsRecylcerView.setVisibility(View.INVISIBLE);
    }
}
