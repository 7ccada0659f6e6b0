/*
 * Shows a vertical list of shelf rows, each a horizontal carousel of issues, and passes user
 * actions between the injected presenter and the row adapter. The presenter sends row configs
 * through showRows, which gives them to the adapter and then asks the presenter for each row's
 * issues. Those issues come back one row at a time through updateRowIssues. The presenter and the
 * adapter's row listener are attached in onViewCreated and cleared in onDestroyView, so their
 * callbacks reach this fragment only while its views exist. Swipe-to-refresh, region changes and
 * fetch requests all end in presenter.loadShelves, and only the swipe passes true.
 */
package at.apa.pdfwlclient.ui.main.calvitra;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.analytics.AnalyticsEvent;
import at.apa.pdfwlclient.analytics.AnalyticsTracker;
import at.apa.pdfwlclient.core.CookieStore;
import at.apa.pdfwlclient.core.DebugInfoStore;
import at.apa.pdfwlclient.data.local.AppPreferences;
import at.apa.pdfwlclient.data.local.LocalDataSource;
import at.apa.pdfwlclient.data.model.api.IssueResponse;
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig;
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse;
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity;
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity;
import at.apa.pdfwlclient.ui.main.BaseMainFragment;
import at.apa.pdfwlclient.util.ConnectivityChecker;
import at.apa.pdfwlclient.util.DeviceIdStore;
import at.apa.pdfwlclient.util.HtmlProcessor;
import at.apa.pdfwlclient.util.IssueCache;
import at.apa.pdfwlclient.util.IssueStorage;
import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.krone.epaper.R;

import butterknife.BindView;

import java.util.List;

import javax.inject.Inject;

/**
 * Serves as the presenter's view and as the row adapter's listener, so presenter results and row
 * clicks (see-all, issue taps) both arrive here.
 */
public class CalvitraFragment extends BaseMainFragment implements CalvitraView, CalvitraRowListener {

    @BindView(R.id.swipetorefresh)
    ApaSwipeToRefresh mSwipeToRefresh;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Placeholder that showOfflineState swaps in for the list when nothing is loaded; showContent
     * swaps it back out.
     */
    @BindView(R.id.noconnection)
    ConstraintLayout mLayoutNoConnection;

    @Inject CalvitraPresenter presenter;
    @Inject DebugInfoStore debugInfoStore;
    /**
     * Holds the row configs; its hasNoContent result decides both the offline placeholder and what
     * onFragmentShown reports to the presenter.
     */
    @Inject CalvitraRowAdapter rowAdapter;
    @Inject IssueStorage shelfNavigator;
    @Inject AnalyticsTracker analyticsTracker;
    @Inject HtmlProcessor resourceProvider;
    @Inject ConnectivityChecker dimensionHelper;
    @Inject LocalDataSource appSettings;
    @Inject DeviceIdStore shelfSettings;
    @Inject AppPreferences localDataStore;
    @Inject IssueCache issueCache;

    public static CalvitraFragment newInstance() {
        return new CalvitraFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calvitra;
    }

    @Override
    public void showRows(@NonNull List<CalvitraRowConfig> rowConfigs) {
        // The adapter must get the list before loadRowIssues runs, because updateRow later indexes
        // into this same list by position; rows are drawn empty first and filled as their issues
        // arrive.
        rowAdapter.setRowConfigs(rowConfigs);
        rowAdapter.notifyDataSetChanged();
        presenter.loadRowIssues(rowConfigs);
    }

    @Override
    protected void showOfflineState() {
        super.showOfflineState();
        // Only an empty first row triggers the placeholder, so a list that already shows content
        // stays on screen while offline; INVISIBLE rather than GONE keeps the list's layout space.
        if (rowAdapter.hasNoContent()) {
            dimensionHelper.showNoContent("NOCONTENT_TYPE_OFFLINE_CALVITRA", mLayoutNoConnection);
            mLayoutNoConnection.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDataReset() {
    }

    @Override
    protected void onFragmentShown() {
        super.onFragmentShown();

        analyticsTracker.trackEvent(AnalyticsEvent.OpenCalvitra, getActivity());
        // Tells the presenter whether the first row still lacks issues, for example false once it
        // has loaded.
        presenter.onShown(rowAdapter.hasNoContent());
    }

    @Override
    protected void onSetupFinished() {
        super.onSetupFinished();
    }

    @Override
    protected String getTrackingName() {
        return "MAIN_CALVITRA";
    }

    @Override
    public String getTitle() {
        return getString(R.string.bottombar_menu_calvitra);
    }

    @Override
    public void openShelf(CalvitraRowConfig rowConfig) {
        // Reached from a row's see-all button through
        // CalvitraRowAdapter.ViewHolder.onButtonAllClick.
        GridShelfActivity.start(getActivity(), rowConfig, false, false);
    }

    @Override
    public void reloadShelves() {
        presenter.loadShelves(false);
    }

    @Override
    public void hideRefreshIndicator() {
        // Guards against the swipe view not being bound yet, and only stops the spinner when it is
        // actually running.
        if (mSwipeToRefresh != null && mSwipeToRefresh.isRefreshing()) {
            mSwipeToRefresh.setRefreshing(false);
        }
    }

    /**
     * Swipe handler and, in this class, the only caller that passes true to loadShelves.
     */
    private void refreshShelves() {
        presenter.loadShelves(true);
        onRefreshTriggered();
    }

    @Override
    protected void showContent() {
        super.showContent();
        // Undoes the swap made by showOfflineState.
        mLayoutNoConnection.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openIssue(IssueResponse issue) {
        handleIssueClick(issue, true);
    }

    @Override
    public void updateRowIssues(ShelfIssuesResponse rowIssues, int position) {
        // position is the row index in the list given to showRows; the adapter stores the issues
        // on that config and rebinds only that row.
        rowAdapter.updateRow(rowIssues, position);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before onViewCreated, which uses presenter and rowAdapter;
        // setHasOptionsMenu makes the system call onCreateOptionsMenu.
        getFragmentComponent().inject(this);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final @NonNull Menu menu, final @NonNull MenuInflater inflater) {
        // Clearing first removes items already in the shared menu, so only menu_calvitra's entries
        // appear.
        menu.clear();
        inflater.inflate(R.menu.menu_calvitra, menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the presenter and clearing the listener stop callbacks from reaching a
        // fragment whose views are gone.
        presenter.detachView();
        rowAdapter.setRowListener(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.attachView(this);
        rowAdapter.setRowListener(this);
        // Vertical list of rows; fixed size tells RecyclerView that adapter changes do not resize
        // the list itself.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(rowAdapter);
        // Adds 32 px of bottom space under the last row only. With hero issues on, the first row
        // gets the highlight background and every other row is reset to transparent; the reset
        // matters because recycled views move between positions.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                    outRect.set(0, 0, 0, 32);
                }
                if(appSettings.isHeroIssueEnabled()) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        view.setBackgroundColor(getResources().getColor(R.color.calvitra_highlight_firstrow));
                    } else {
                        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    }
                }
            }
        };
        mRecyclerView.addItemDecoration(itemDecoration);
        // On a touch-down while a fling is still settling, the fling is stopped so the tap halts
        // the list; returning false lets the same event go on to the children.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (rv.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                        rv.stopScroll();
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        mSwipeToRefresh.setOnRefreshListener(this::refreshShelves);
    }

    @Override
    public void showDebugInfo(final IssueResponse selectedIssue) {
        debugInfoStore.setIssue(selectedIssue);
        // The screen gets only the id and readable flag, so the full issue is put in
        // debugInfoStore first; selectedIssue must not be null.
        DebugInfoScreenActivity.start(getContext(), selectedIssue.getIssueId(), selectedIssue.isReadable(), true);
    }

    @Override
    public void onFetchingDataNeeded2() {
        k.a.a.a("onFetchingDataNeeded()");
        // Same reload as reloadShelves, with false.
        presenter.loadShelves(false);
    }

    @Override
    public void onRegionChanged(final String s) {
        // Only a change to CookieStore.KEY_REGION reloads; s must not be null since equals is
        // called on it.
        if (s.equals(CookieStore.KEY_REGION)) {
            k.a.a.a("Regionchange -> refresh");
            presenter.loadShelves(false);
        }
    }

    @Override
    public void updateDownloadState(final String issueId, final boolean downloadStarted) {
        // Forwarded to every carousel the adapter has recorded.
        rowAdapter.updateDownloadState(issueId, downloadStarted);
    }
}
