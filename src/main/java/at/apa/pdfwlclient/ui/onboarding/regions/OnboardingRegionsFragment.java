/*
 * Shows the region choice during onboarding and reports the final choice when the user leaves the
 * page. onViewCreated attaches the view and loads regions through the injected RegionUploader in a
 * lifecycle coroutine. showRegions then has the presenter bind the groups into the RecyclerView
 * and records the preselected code, and onRegionSelected replaces that code on each pick. When
 * online and a code is held, logExit sends a RegionChange statistic and launches an upload of that
 * region. The presenter is detached in onDestroy.
 */
package at.apa.pdfwlclient.ui.onboarding.regions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import app.model.api.Region;
import app.model.api.RegionGroup2;
import app.regions.RegionUploader;
import app.regions.RegionsView;
import app.stats.StatisticsManager;
import app.stats.StatsWrapperRegionChange;
import app.util.DialogStyle;
import app.util.ViewHelper;
import at.apa.external.statistic.shared.StatsEvent;
import at.apa.pdfwlclient.data.remote.ApiService;
import at.apa.pdfwlclient.ui.onboarding.OnboardingBaseFragment;
import at.krone.epaper.R;

import butterknife.BindView;

import java.util.List;

import javax.inject.Inject;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import timber.log.Timber;

public class OnboardingRegionsFragment extends OnboardingBaseFragment implements RegionsView {

    @BindView(R.id.onboarding_region_recyclerview)
    RecyclerView mRegionsRecylcerView;

    @Inject
    public RegionUploader presenter;

    /**
     * Code to report on exit. An empty value, or a null one passed to showRegions, makes
     * TextUtils.isEmpty true, so logExit sends nothing.
     */
    private String selectedRegionCode = "";

    @Inject
    public ApiService apiService;

    @BindView(R.id.noconnection)
    ConstraintLayout mLayoutNoConnection;

    @Inject
    public ViewHelper connectivityChecker;

    @Inject
    public StatisticsManager analyticsTracker;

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

    /**
     * Styles the error layout with dividerStyle, unlike the light style used by the abocode and
     * login pages.
     */
    @Override
    protected void showNoConnection() {
        super.showNoConnection();

        ViewHelper.Companion.bindErrorLayout(DialogStyle.dividerStyle, mLayoutNoConnection);

        mLayoutNoConnection.setVisibility(View.VISIBLE);

        mRegionsRecylcerView.setVisibility(View.INVISIBLE);
    }

    /**
     * The list is made visible even if showRegions has not delivered data yet.
     */
    @Override
    public void onInternetConnected() {
        super.onInternetConnected();

        mRegionsRecylcerView.setVisibility(View.VISIBLE);

        mLayoutNoConnection.setVisibility(View.GONE);
    }

    @Override
    protected void logExit() {
        Timber.d("Exit %s", "OnboardingRegionsFragment");

        // Offline, neither the statistic nor the upload is sent on exit.
        if(isOnline()){
            if (!TextUtils.isEmpty(selectedRegionCode)) {
                analyticsTracker.sendStatistic(new StatsWrapperRegionChange(StatsEvent.RegionChange, selectedRegionCode));
                // Builds a Region from the selected code alone, with the remaining constructor
                // arguments set to null or fixed flags.
                Region region = new Region(selectedRegionCode, null, false, true, null);
                // The upload runs in the fragment's lifecycle scope, so it is cancelled if that
                // lifecycle is destroyed before the upload completes.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> presenter.uploadRegion(region, continuation));
            }
            else {
                Timber.i("No region selected, do not send selectedRegion to backend");
            }
        }
    }

    /**
     * The null check lets callers invoke this before the views are bound.
     */
    public void refreshRecyclerView() {
        // Scroll by one pixel and back to force the list to redraw
        if(null != mRegionsRecylcerView) {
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
        // Detach is tied to onDestroy, while onViewCreated attaches again each time a view is
        // created.
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        // The list stays INVISIBLE until showRegions delivers data while online.
        mRegionsRecylcerView.setVisibility(View.INVISIBLE);

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> presenter.loadRegions(continuation));
    }

    // The presenter of this version shows its progress with showRootView and hideRootView.
    public void onProgressChanged(boolean finished) {

    }

    @Override
    public void showRegions(List<RegionGroup2> list, String selectedRegion) {
        selectedRegionCode = selectedRegion;
        presenter.bindRegions(mRegionsRecylcerView, list, selectedRegion);

        // Offline, the list stays hidden; onInternetConnected reveals it later.
        if (isOnline()) {
            mRegionsRecylcerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRegionSelected(String selectedRegion) {
        selectedRegionCode = selectedRegion;
        Timber.d("# new selected region: %s", selectedRegionCode);
    }

    /**
     * INVISIBLE, as elsewhere in this class, keeps the list's space in the layout.
     */
    @Override
    public void hideRegions() {
        mRegionsRecylcerView.setVisibility(View.INVISIBLE);
    }
}
